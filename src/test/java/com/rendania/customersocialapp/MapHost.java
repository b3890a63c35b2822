package com.rendania.customersocialapp;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Play services' map renderer, which these machines lack: a map that draws nothing but keeps the
 * markers put on it (clear() takes them off), and camera moves that go nowhere. The location fix
 * that Play services' fused location would deliver is handed to the app's listener by the test.
 */
final class MapHost {
    /** The markers on the map now. */
    final List<MarkerOptions> markers = new CopyOnWriteArrayList<>();

    MapHost() {
        com.google.android.gms.maps.CameraUpdateFactory.zza(blank(com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate.class));
        com.google.android.gms.maps.model.BitmapDescriptorFactory.zza(blank(com.google.android.gms.internal.maps.zze.class));
    }

    GoogleMap map() {
        return new GoogleMap(proxy(com.google.android.gms.maps.internal.IGoogleMapDelegate.class, (method, args) -> {
            if (method.equals("clear")) markers.clear();
            if (!method.equals("addMarker")) return null;
            MarkerOptions options = (MarkerOptions) args[0];
            markers.add(options);
            return proxy(com.google.android.gms.internal.maps.zzt.class, (m, a) ->
                    m.equals("getPosition") ? options.getPosition() : m.equals("getTitle") ? options.getTitle() : m.equals("getId") ? "m" + markers.size() : null);
        }));
    }

    interface Answer {
        Object answer(String method, Object[] args);
    }

    private static <T> T blank(Class<T> type) {
        return proxy(type, (method, args) -> null);
    }

    /** An implementation of a Play services interface: the answer, or a default for its type. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Object out = answer.answer(method.getName(), args);
            if (out != null) return out;
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return Boolean.FALSE;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == com.google.android.gms.dynamic.IObjectWrapper.class) return com.google.android.gms.dynamic.ObjectWrapper.wrap(new Object());
            return r.isInterface() && r.getName().startsWith("com.google.android.gms.") ? blank(r) : null;
        });
    }
}
