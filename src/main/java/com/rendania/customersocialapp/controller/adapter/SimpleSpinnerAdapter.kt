package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.widget.ArrayAdapter
import com.rendania.customersocialapp.R

/**
 * Shows a list of strings in a spinner, one simple_spinner_layout row each.
 */
class SimpleSpinnerAdapter(context: Context?, items: List<String>) :
    ArrayAdapter<String>(context!!, R.layout.simple_spinner_layout, R.id.listTV, items)
