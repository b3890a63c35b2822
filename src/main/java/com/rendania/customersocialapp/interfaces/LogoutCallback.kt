package com.rendania.customersocialapp.interfaces

/** Log out was chosen in the menu. */
interface LogoutCallback {
    fun onLogoutClick()
}
