/*
 * Provides Robolectric shadows and a GoogleApiClient subclass in place of Play services' location
 * service. ClientBuilder records the connection callbacks the app adds and builds a Client that
 * holds that same list. Client.connect posts onConnected for each callback to the main looper, and
 * execute completes every API call with a successful result found by reflection. Settings answers
 * a settings check with an already completed task.
 */
package com.rendania.customersocialapp;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Play services' location service, which these machines lack: a client that connects at once and
 * answers every location call with success, and location settings that are switched on. The fix
 * the fused location would then deliver is handed to the app's listener by the test.
 */
public final class LocationHost {
    /**
     * Private, so the holder cannot be created from outside.
     */
    private LocationHost() {
    }

    @Implements(GoogleApiClient.Builder.class)
    public static class ClientBuilder {
        @RealObject
        private GoogleApiClient.Builder real;
        /**
         * One list per builder shadow; build hands this very list to the Client, so a callback
         * added through either one after build is seen by both.
         */
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks c) {
            callbacks.add(c);
            // Returns the real builder so the app's chained builder calls keep working.
            return real;
        }

        @Implementation
        protected GoogleApiClient build() {
            return new Client(callbacks);
        }
    }

    @Implements(SettingsClient.class)
    public static class Settings {
        @Implementation
        protected Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            // An already completed task, so listeners the app attaches see success with no pending
            // period.
            return Tasks.forResult(new LocationSettingsResponse());
        }
    }

    static final class Client extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        Client(List<ConnectionCallbacks> callbacks) {
            this.callbacks = callbacks;
        }

        @Override public void connect() {
            // A second connect while connected does nothing, so the callbacks fire once per
            // connection.
            if (connected) return;
            connected = true;
            // Posted rather than called directly: onConnected runs on the main looper after
            // connect returns, and only when the test lets the looper run.
            new Handler(Looper.getMainLooper()).post(() -> {
                // The connection hint bundle is null.
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            });
        }

        @Override public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) {
            // Queued calls are answered at once, on the calling thread.
            return execute(call);
        }

        /** Answers the call with its result type's success. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) {
            // Walks up from the call's own class, because getDeclaredMethod sees only methods
            // declared in that exact class and the method may sit on a superclass.
            for (Class<?> c = call.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    // createFailedResult builds a result of the call's own type around a status;
                    // given RESULT_SUCCESS, it yields a successful result.
                    Method success = c.getDeclaredMethod("createFailedResult", Status.class);
                    // The method may not be public, so access is opened before invoking it.
                    success.setAccessible(true);
                    ((BaseImplementation.ApiMethodImpl) call).setResult((Result) success.invoke(call, Status.RESULT_SUCCESS));
                    return call;
                } catch (NoSuchMethodException e) {
                    // declared further up
                } catch (ReflectiveOperationException e) {
                    // Any other reflection failure aborts the call instead of leaving it
                    // unanswered.
                    throw new IllegalStateException(e);
                }
            }
            // Reached when no class in the chain declares the method.
            throw new IllegalStateException("no result type for " + call);
        }

        @Override public Looper getLooper() { return Looper.getMainLooper(); }
        @Override public boolean isConnected() { return connected; }
        /**
         * Connecting counts as done at once, so the client never reports a connection in progress.
         */
        @Override public boolean isConnecting() { return false; }
        @Override public void disconnect() { connected = false; }
        /**
         * disconnect clears the flag first, so connect is not skipped and posts onConnected again.
         */
        @Override public void reconnect() { disconnect(); connect(); }
        @Override public boolean hasConnectedApi(Api<?> api) { return connected; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
        /**
         * Returns success before the posted onConnected callbacks have run.
         */
        @Override public ConnectionResult blockingConnect() { connect(); return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return blockingConnect(); }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
        @Override public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) { }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks c) { callbacks.add(c); }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks c) { return callbacks.contains(c); }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks c) { callbacks.remove(c); }
        /**
         * Failure listeners are dropped, since this client has no path that fails a connection.
         */
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener l) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener l) { return false; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener l) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    }
}
