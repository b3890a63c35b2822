/*
 * Groups a list of files under one tag; equality compares the list elements and the tag.
 */
package com.rendania.customersocialapp.model

import java.io.File
import java.util.ArrayList

data class DocumentStorageModel(
    val files:ArrayList<File>,
    val tag: String
)
