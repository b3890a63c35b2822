/*
 * A base fragment that subscribes to the shared global event bus in onResume and unsubscribes in
 * onPause, limiting event delivery to the resumed state.
 */
package com.rendania.customersocialapp;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;

import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil;

@SuppressLint({"Registered"})
public class BusBaseFragment extends Fragment {
    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        GlobalBusUtil.Companion.optBus().unregister(this);
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        GlobalBusUtil.Companion.optBus().register(this);
    }
}
