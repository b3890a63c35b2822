package com.rendania.customersocialapp.utils.app_util

import android.os.Build
import java.io.File

/**
 * Tells whether the device is rooted: a test-keys build, or an su binary or Superuser app on one
 * of the usual paths.
 */
object RootUtil {
    private val suPaths = arrayOf(
        "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
    )

    fun isDeviceRooted(): Boolean {
        val tags = Build.TAGS
        return (tags != null && tags.contains("test-keys")) || suPaths.any { File(it).exists() }
    }
}
