/*
 * Mutable data class holding what one download needs: a Context, the url, a destination File and a
 * file name.
 */
package com.rendania.customersocialapp.model

import android.content.Context
import java.io.File

data class ImageDownloadModel(var activity: Context, var url: String, var destinationPath: File, var fileName: String)
