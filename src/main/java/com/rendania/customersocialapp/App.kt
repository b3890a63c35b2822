/*
 * Application subclass that, at process start, gets the analytics instance, installs a StrictMode
 * VM policy, publishes itself as a static instance and sets Glide's view tag id. Its companion
 * object holds process-wide state: the device id, fixed package and version strings read by
 * AppInfoBody, and mutable cost-calculator lists and selected vehicle.
 */
package com.rendania.customersocialapp

import android.app.Application
import android.os.StrictMode
import android.provider.Settings
import com.bumptech.glide.request.target.ViewTarget
import com.google.firebase.analytics.FirebaseAnalytics
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningLabourResult
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningPartsResult
import com.rendania.customersocialapp.model.vehicle.VehicleDetail

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        // The deviceId getter depends on this assignment; if it is read earlier, the uninitialized
        // lateinit access throws, the catch swallows it, and "" is returned.
        instance = this
        // Glide keeps its request on the view under this resource id, so app code can still use
        // the plain view tag.
        ViewTarget.setTagId(R.id.glide_tag)
    }

    companion object {

        lateinit var instance: App

        val deviceId: String
            get() {
                // Any failure, including an unset instance, yields an empty string rather than
                // propagating.
                return try {
                    Settings.Secure.getString(instance.applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                } catch (e: Exception) {
                    ""
                }
            }

        val packageName: String
            get() {
                val packageName = "com.rendania.customersocialapp"
                return packageName
            }

        val versionCode: String
            get() {
                val versionCode = "0.1"
                return versionCode
            }

        lateinit var mFirebaseAnalytics: FirebaseAnalytics
        /**
         * These lists start empty and are shared by all code in the process until reassigned.
         */
        var tempLabourList: ArrayList<RunningLabourResult> = ArrayList()
        var tempPartsList: ArrayList<RunningPartsResult> = ArrayList()

        var selectedVehicle = VehicleDetail()
    }

}
