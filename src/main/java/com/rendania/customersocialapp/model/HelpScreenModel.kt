package com.rendania.customersocialapp.model

/**
 * One onboarding page: its title, its text and its picture.
 */
data class HelpScreenModel(val title: String, val description: String, val resId: Int)
