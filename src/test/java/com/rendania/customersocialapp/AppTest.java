package com.rendania.customersocialapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.Backend;

/**
 * Runs the app under Robolectric against the backend stand-in, with Retrofit and OkHttp on their
 * Android paths. Helpers drive the screens as a user does and follow the activities the app
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected Backend backend;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.get();
        // A phone has an ANDROID_ID; Robolectric's device starts without one.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The system starts the manifest's providers with the app; Robolectric leaves that to us.
        if (com.google.firebase.FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                    "com.rendania.customersocialapp.firebaseinitprovider");
        }
    }

    @After
    public void closeScreens() throws InterruptedException {
        // Answers still on their way belong to this test's screens: let them land first, until
        // the backend has been quiet for a while.
        settle();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        EventBus.clearCaches();
        // A finished concern or feedback flags the next Contact us screen for this process only.
        com.rendania.customersocialapp.utils.app_util.AppUtil.Companion.setFinished(false);
        // A phone starts each run in a fresh process; here Glide's process-wide tag settings
        // stay, and App.onCreate of the next test sets the tag again.
        try {
            java.lang.reflect.Field used = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.setBoolean(null, false);
            // FileProvider keeps each authority's folders for the process; each test's device has its own.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the calls on their way land, until the backend has been quiet for a while (5 s at most). */
    protected void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        int seen = -1;
        while (System.currentTimeMillis() < end && seen != backend.served.size()) {
            seen = backend.served.size();
            Thread.sleep(300);
            idle();
        }
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Sends the last launched activity to the background and brings it back. */
    protected void pauseAndResume() {
        pauseAndResume(controllers.get(controllers.size() - 1).get());
    }

    /** Sends the activity to the background and brings it back, as when a screen it started closes. */
    protected void pauseAndResume(Activity activity) {
        controllerOf(activity).pause().stop();
        controllerOf(activity).restart().start().resume();
        idle();
    }

    /** Pauses the activity, as the system does when another screen covers it. */
    protected void pause(Activity activity) {
        controllerOf(activity).pause();
        idle();
    }

    private ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> c : controllers) if (c.get() == activity) return c;
        throw new AssertionError("not launched here: " + activity);
    }

    /** Starts the activity the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected Activity follow(Activity from) throws Exception {
        Intent next = started(from);
        if (next == null) throw new AssertionError("no activity was started");
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch((Class<Activity>) type, next);
    }

    private Intent lastStarted;

    /** Launches the activity that started() saw last, which must be of the given type. */
    protected <T extends Activity> T launchLast(Class<T> type) {
        if (lastStarted == null || !lastStarted.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " but the app started " + lastStarted);
        }
        return launch(type, lastStarted);
    }

    /** The next activity of the app that was started (system intents such as permission requests are passed over). */
    protected Intent started(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) if (i.getComponent() != null) return lastStarted = i;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return lastStarted = i;
        }
        return null;
    }

    /** Installs a phone's camera app that answers the capture action (image or video). */
    protected static void installCameraApp(Activity activity, String action) {
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
    }

    /** The next intent started with this action, such as a camera app's (system intents such as permission requests are passed over). */
    protected static Intent startedFor(Activity from, String action) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) if (action.equals(i.getAction())) return i;
        return null;
    }

    /** The intent as another activity receives it: the system hands extras on as a parcelled copy. */
    protected static Intent delivered(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The user allows the storage and camera permissions that adding a photo or video asks for. */
    protected static void grantMediaPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the network run until cond holds (10 s at most). */
    protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        idle();
        if (!cond.getAsBoolean()) throw new AssertionError("timed out");
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idle();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Scrolls a list to the row and taps the view id in it (the row itself for 0). */
    protected static void clickRow(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.scrollToPosition(position);
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle();
    }

    /** How many rows the list's adapter holds (0 without one). */
    protected static int count(Activity a, int id) {
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts of one list row, bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static List<String> rowTexts(androidx.recyclerview.widget.RecyclerView list, int position) {
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return texts(holder.itemView);
    }

    /** Logs in through the login screen as the stand-in's seeded user and returns the dashboard. */
    protected Activity logIn() throws Exception {
        Activity login = launch(com.rendania.customersocialapp.controller.activity.login.LoginActivity.class);
        type(login, R.id.et_user_id, "demo_user");
        type(login, R.id.et_password, "Demo@1234");
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text a user can see in the view tree. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
