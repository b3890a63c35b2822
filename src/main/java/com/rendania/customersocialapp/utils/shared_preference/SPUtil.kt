/*
 * Stores strings and a ProfileResponse in two private SharedPreferences files, passing each value
 * through AESCrypt.encrypt before writing and AESCrypt.decrypt after reading. Profiles are first
 * turned into JSON with Gson. Getters return an empty string, or a ProfileResponse of empty
 * fields, when a key is missing, stored empty, or fails decryption. Setters write nothing when
 * encryption throws. Writes use apply, so they show in memory at once and reach disk
 * asynchronously.
 */
package com.rendania.customersocialapp.utils.shared_preference

import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.google.gson.Gson
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse
import com.rendania.customersocialapp.utils.AESCrypt
import java.security.GeneralSecurityException

object SPUtil {

    /**
     * Both file names are mutable; reassigning one makes later calls use a different file, and
     * those calls no longer see values stored under the old name.
     */
    var SHARED_PREFERENCE = "TMSC"
    var SHARED_PREFERENCE_SB = "TMSCSb"


    /**
     * Clears only the SHARED_PREFERENCE file; entries written by the Sb setters into
     * SHARED_PREFERENCE_SB survive.
     */
    fun clearALLPreference(context: Context) {
        context.getSharedPreferences(SHARED_PREFERENCE, MODE_PRIVATE).edit().clear().apply()
    }
    /**
     * Reads the SHARED_PREFERENCE file, the same one setProfileSb writes to, not
     * SHARED_PREFERENCE_SB.
     */
    fun getProfileSb(c: Context, key: String): ProfileResponse {
        var value = ProfileResponse("", "", "", "", "", "", false, "", "", "", "", "")
        val sharedPrefrence = c.getSharedPreferences(SHARED_PREFERENCE, MODE_PRIVATE)
        var decryptedMsg = ""
        val res = sharedPrefrence.getString(key, "")
        if (res != null && res.isNotEmpty()) {
            try {
                // Only GeneralSecurityException is caught; it leaves decryptedMsg empty, so the
                // default profile is returned without parsing.
                decryptedMsg = AESCrypt.decrypt(res)
            } catch (e: GeneralSecurityException) {

            }

            if (decryptedMsg.isNotEmpty()) value = Gson().fromJson(decryptedMsg, ProfileResponse::class.java)
        }
        return value
    }

    fun getString(c: Context, key: String): String {
        val sharedPrefrence = c.getSharedPreferences(SHARED_PREFERENCE, MODE_PRIVATE)
        var decryptedMsg = ""
        // A missing key and a stored empty value both give an empty result, the same as a failed
        // decryption.
        val res = sharedPrefrence.getString(key, "")
        if (res != null && res.isNotEmpty()) {
            try {
                decryptedMsg = AESCrypt.decrypt(res)
            } catch (e: GeneralSecurityException) {

            }

        }

        return decryptedMsg
    }

    fun getStringSb(c: Context, key: String): String {
        val sharedPrefrence = c.getSharedPreferences(SHARED_PREFERENCE_SB, MODE_PRIVATE)
        var decryptedMsg = ""
        val res = sharedPrefrence.getString(key, "")
        if (res != null && res.isNotEmpty()) {
            try {
                decryptedMsg = AESCrypt.decrypt(res)
            } catch (e: GeneralSecurityException) {

            }

        }

        return decryptedMsg
    }

    fun removeFromSharedPreferences(context: Context, key: String) {
        context.getSharedPreferences(SHARED_PREFERENCE, MODE_PRIVATE).edit().remove(key).apply()
    }

    fun removeFromSharedPreferencesSB(context: Context, key: String) {
        context.getSharedPreferences(SHARED_PREFERENCE_SB, MODE_PRIVATE).edit().remove(key).apply()
    }

    fun setProfileSb(c: Context, key: String, value: ProfileResponse) {
        var res: String?
        try {
            // The profile is turned into JSON before encryption, the reverse of getProfileSb's
            // decrypt-then-fromJson path.
            res = AESCrypt.encrypt(Gson().toJson(value))
            val sharedPreferences = c.getSharedPreferences(SHARED_PREFERENCE, MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(key, res)
            editor.apply()
        } catch (e: GeneralSecurityException) {

        }
    }
    fun setString(c: Context, key: String, value: String) {
        var res: String?
        try {
            // If encrypt throws, the catch skips the write, so any earlier value under key stays
            // in place.
            res = AESCrypt.encrypt(value)
            val sharedPreferences = c.getSharedPreferences(SHARED_PREFERENCE, MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(key, res)
            editor.apply()
        } catch (e: GeneralSecurityException) {

        }
    }

    fun setStringSb(c: Context, key: String, value: String) {
        var res: String?
        try {
            res = AESCrypt.encrypt(value)
            val sharedPreferences = c.getSharedPreferences(SHARED_PREFERENCE_SB, MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(key, res)
            editor.apply()
        } catch (e: GeneralSecurityException) {

        }
    }

}
