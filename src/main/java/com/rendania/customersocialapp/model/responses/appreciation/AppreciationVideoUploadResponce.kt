/*
 * Holds an upload message, video path and uploaded part, all strings defaulting to empty.
 */
package com.rendania.customersocialapp.model.responses.appreciation

data class AppreciationVideoUploadResponce(val msg:String="",val video_path:String="",val part_uploaded:String="")
