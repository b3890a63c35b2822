package com.rendania.customersocialapp.interfaces

import com.rendania.customersocialapp.model.DocumentStorageModel

/** The stored files of one document tag have been read. */
interface ReadCallback {
    fun onReadComplete(documentStorageModel: DocumentStorageModel)
}
