/*
 * Kotlin extension helpers used across the app: getting the App instance from any Context, logging
 * out by removing stored session and profile keys and restarting at the login screen, reading and
 * watching EditText text, and showing toasts. The @JvmName wrappers at the end give Java callers
 * plain static functions. Without the renamed JVM names, each wrapper would compile to the same
 * static signature as its extension, such as showToast(Context, String), and the two would clash.
 */
package com.rendania.customersocialapp.utils

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast
import com.rendania.customersocialapp.App
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.login.LoginActivity
import com.rendania.customersocialapp.utils.shared_preference.SPUtil

fun Context.getMyApp(): App {
    // Throws ClassCastException if the application context is not an App.
    return this.applicationContext as App
}

fun Context.logout() {
    // Keys are removed through two SPUtil helpers, and spSelectedCar is removed through both of
    // them.
    SPUtil.removeFromSharedPreferences(this, getString(R.string.spUserID))
    SPUtil.removeFromSharedPreferences(this, getString(R.string.spTokenType))
    SPUtil.removeFromSharedPreferences(this, getString(R.string.spToken))
    SPUtil.removeFromSharedPreferences(this, getString(R.string.spTokenCreationTime))
    SPUtil.removeFromSharedPreferences(this, getString(R.string.spExpireIn))
    SPUtil.removeFromSharedPreferences(this, getString(R.string.spisLogin))
    SPUtil.removeFromSharedPreferences(this, getString(R.string.spPassword))
    SPUtil.removeFromSharedPreferences(this, getString(R.string.spSimpleUserID))
    SPUtil.removeFromSharedPreferences(this, getString(R.string.spRefreshToken))
    SPUtil.removeFromSharedPreferences(this, getString(R.string.spSelectedCar))
    SPUtil.removeFromSharedPreferencesSB(this, getString(R.string.spProfileCity))
    SPUtil.removeFromSharedPreferencesSB(this, getString(R.string.spProfileState))
    SPUtil.removeFromSharedPreferencesSB(this, getString(R.string.spServiceType))
    SPUtil.removeFromSharedPreferencesSB(this, getString(R.string.spFreeDropdown))
    SPUtil.removeFromSharedPreferencesSB(this, getString(R.string.spPaidDropdown))
    SPUtil.removeFromSharedPreferencesSB(this, getString(R.string.spSelectedTab))
    SPUtil.removeFromSharedPreferencesSB(this, getString(R.string.spSelectedDealer))
    SPUtil.removeFromSharedPreferencesSB(this, getString(R.string.spSelectedCar))
    SPUtil.removeFromSharedPreferencesSB(this, getString(R.string.spPincode))


    val intent = Intent(this, LoginActivity::class.java)
    // CLEAR_TASK with NEW_TASK empties the current task before LoginActivity starts, so Back
    // cannot return to screens opened while logged in; NEW_TASK also lets a non-Activity Context
    // start it.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
}


/**
 * Trims surrounding whitespace, so a field holding only spaces yields an empty string.
 */
fun EditText.myText() = text.toString().trim()

/**
 * Each call adds another watcher; cb receives the full, untrimmed text after every edit.
 */
fun EditText.onChange(cb: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            cb(s.toString())
        }
    })
}

fun Context.showShortTimeToast(msg: String) {
    Toast.makeText(this,msg, Toast.LENGTH_SHORT).show()
}
fun Context.showToast(msg: String) {
    Toast.makeText(this,msg, Toast.LENGTH_LONG).show()
}

@JvmName("showToastIn")
fun showToast(context: Context, msg: String) = context.showToast(msg)

@JvmName("showShortTimeToastIn")
fun showShortTimeToast(context: Context, msg: String) = context.showShortTimeToast(msg)

@JvmName("myTextOf")
fun myText(editText: EditText) = editText.myText()
