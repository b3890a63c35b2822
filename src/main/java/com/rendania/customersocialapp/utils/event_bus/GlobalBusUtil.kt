package com.rendania.customersocialapp.utils.event_bus

import org.greenrobot.eventbus.EventBus

/**
 * The app-wide event bus: services post their results on it and the screens that are resumed
 * receive them through their @Subscribe methods.
 */
class GlobalBusUtil {
    companion object {
        fun optBus(): EventBus = EventBus.getDefault()
    }
}
