/*
 * Holds a join message, total uploaded parts as a string, and video path, each empty by default.
 */
package com.rendania.customersocialapp.model.responses.appreciation

data class AppriciationVideoJoinResponce (val msg:String="",val total_part_uploaded:String="",val video_path:String="")
