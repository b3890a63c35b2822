/*
 * A base activity that keeps itself registered on the shared global event bus only while resumed,
 * so subclasses receive bus events just while in the foreground.
 */
package com.rendania.customersocialapp;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil;

@SuppressLint({"Registered"})
public class BusBaseActivity extends AppCompatActivity {
    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so each resume and pause cycle registers once
        // and unregisters once.
        GlobalBusUtil.Companion.optBus().unregister(this);
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    protected void onResume() {
        super.onResume();
        GlobalBusUtil.Companion.optBus().register(this);
    }
}
