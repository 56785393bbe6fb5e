/*
 * Runs the agent as a single instance. Each log or event call wraps a LogLine or an Event in a
 * Feedback envelope carrying device, locale and app version, and adds it to the tail of a queue.
 * flush posts the queue from its head on one worker thread and removes an envelope only after the
 * server accepts it. The accelerometer listener is registered while the app is in the foreground
 * and the options enable shaking, and it is unregistered in the background and while
 * FeedbackActivity is open. A shake calls the configured listener or starts the feedback flow: a
 * consent activity, then a result callback that captures the window and opens FeedbackActivity.
 * FeedbackActivity then calls back onSend to queue and flush, and onClose to restart detection.
 * Shake detection and the app version in envelopes depend on initialize having run.
 */
package io.tpa.tpalib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.protobuf.nano.MessageNano;

import io.tpa.tpalib.lifecycle.ActivityEventListener;
import io.tpa.tpalib.lifecycle.ApplicationEventListener;
import io.tpa.tpalib.proto.messages.DeviceInfo;
import io.tpa.tpalib.proto.messages.Event;
import io.tpa.tpalib.proto.messages.Feedback;
import io.tpa.tpalib.proto.messages.LogLine;
import io.tpa.tpalib.proto.messages.Pair;
import io.tpa.tpalib.proto.messages.Version;
import io.tpa.tpalib.resources.Anim;
import io.tpa.tpalib.shake.ShakeMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The agent. Log lines and events are queued as Feedback envelopes; flush() posts each one (protobuf) to the
 * server URL of AgentOptions. It tracks the activities through ActivityTracker, hands FeedbackActivity its
 * callback, and on a shake calls the ShakeListener (EVENT_SHAKE) or starts the feedback flow: screen-capture
 * consent (ScreenshotPermissionActivity), a PNG of the current activity's window, then FeedbackActivity.
 */
final class TpaManager implements ApplicationEventListener, ActivityEventListener, FeedbackCallback,
        SensorEventListener {
    private static final String TAG = "TpaManager";
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final TpaManager instance = new TpaManager();
    // The request code ScreenshotPermissionActivity starts the consent with.
    static final int SCREENSHOT_REQUEST = 1;
    /**
     * A threshold in multiples of Earth's gravity, so 2.5 equals about 24.5 m/s² of total
     * acceleration.
     */
    private static final double SHAKE_GRAVITIES = 2.5;
    /**
     * One second in nanoseconds, the same unit as SensorEvent.timestamp.
     */
    private static final long SHAKE_GAP_NANOS = 1000000000L;
    private static final MediaType PROTOBUF = MediaType.get("application/x-protobuf");

    /**
     * Guarded by synchronizing on the deque itself. Producers append at the tail, and upload reads
     * and removes from the head.
     */
    private final Deque<Feedback> queue = new ArrayDeque<>();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * A single thread makes overlapping flush calls run one after another, so envelopes keep their
     * order. Daemon threads do not keep the process alive.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tpa-upload");
        thread.setDaemon(true);
        return thread;
    });
    private Application application;
    /**
     * Volatile because the upload thread and the sensor callbacks read it outside the initialize
     * lock.
     */
    private volatile AgentOptions options;
    private ActivityTracker tracker;
    /**
     * The sensor timestamp of the last accepted shake, in nanoseconds.
     */
    private long lastShake;

    static TpaManager getInstance() {
        return instance;
    }

    /**
     * Sets the agent up for the application. Calls before it are queued; a later call applies its options.
     */
    synchronized void initialize(Context context, AgentOptions options) {
        // The cast requires the application context to be an Application.
        Application app = (Application) context.getApplicationContext();
        // Unregisters under the old options first; startShakeDetection below registers again only
        // if the new options ask for it.
        stopShakeDetection();
        this.options = options;
        // Starting at minus one gap lets the first shake pass at any timestamp from zero: 0 -
        // (-1000000000) is not less than the gap.
        lastShake = -SHAKE_GAP_NANOS;
        // The tracker and its listeners are replaced only for a new Application, so a repeated
        // initialize does not register this manager twice.
        if (app != application) {
            application = app;
            tracker = new ActivityTracker(app);
            tracker.addApplicationListener(this);
            tracker.addActivityListener(this);
        }
        startShakeDetection();
    }

    /**
     * Tells the tracker about an activity it has not seen resume (one started before initialize).
     */
    void reportActivity(Activity activity) {
        // Does nothing before initialize has created the tracker.
        if (tracker != null) {
            tracker.markResumed(activity);
        }
    }

    /**
     * Records a screen view of the activity.
     */
    void trackActivity(Activity activity) {
        // The activity's class name becomes the event name, with type "screen" and no pairs.
        queueEvent(activity.getClass().getName(), "screen", null);
    }

    void logPrimary(String tag, String msg, Object... params) {
        log("primary", tag, msg, params);
    }

    void logSecondary(String tag, String msg, Object... params) {
        log("secondary", tag, msg, params);
    }

    void logTertiary(String tag, String msg, Object... params) {
        log("tertiary", tag, msg, params);
    }

    void logQuaternary(String tag, String msg, Object... params) {
        log("quaternary", tag, msg, params);
    }

    void logEvent(String name, Map<?, ?> params) {
        queueEvent(name, "event", params);
    }

    void logCategoryEvent(String name, Map<?, ?> params) {
        queueEvent(name, "category", params);
    }

    void logValueEvent(String name, String value, Map<?, ?> params) {
        queueEvent(name, "value", params, "value", value);
    }

    TimedEvent startTimedEvent(String name, String action) {
        return new TimedEvent(name, action);
    }

    /**
     * @param duration the event's duration in milliseconds.
     */
    void endTimedEvent(TimedEvent event, long duration) {
        endTimedEventWithParams(event, duration, null);
    }

    void endTimedEventWithParams(TimedEvent event, long duration, Map<String, String> params) {
        // The duration is sent as text. A null action is dropped by queueEvent, because null
        // values in the trailing pairs are skipped.
        queueEvent(event.name, "timing", params, "action", event.action, "duration", String.valueOf(duration));
    }

    void reportEvent(String name, String value, Map<String, Object> tags, String priority) {
        // A null value or priority is left out of the pairs in the same way.
        queueEvent(name, "report", tags, "value", value, "priority", priority);
    }

    /**
     * Posts the queued envelopes in order on a worker thread. What the server does not take stays queued, and
     * so does everything while no server URL is set.
     */
    void flush() {
        // Reads the options once, so a concurrent initialize cannot change the URL or project id
        // in the middle of one upload run.
        final AgentOptions target = options;
        if (target == null || TextUtils.isEmpty(target.serverUrl)) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                upload(target);
            }
        });
    }

    /**
     * Peeks rather than polls, so a failed post leaves the envelope at the head and the next flush
     * starts again from it. The queue lock is released during the network call, so logging is
     * never blocked by it.
     */
    private void upload(AgentOptions target) {
        while (true) {
            Feedback next;
            synchronized (queue) {
                next = queue.peekFirst();
            }
            if (next == null) {
                return;
            }
            Request.Builder request = new Request.Builder().url(target.serverUrl)
                    .post(RequestBody.create(MessageNano.toByteArray(next), PROTOBUF));
            if (target.projectId != null) {
                request.header("X-Project-Id", target.projectId);
            }
            try (Response response = client.newCall(request.build()).execute()) {
                // Any non-2xx status ends the run and leaves the rest of the queue untouched.
                if (!response.isSuccessful()) {
                    Log.w(TAG, "upload refused: HTTP " + response.code());
                    return;
                }
            } catch (IOException e) {
                Log.w(TAG, "upload failed", e);
                return;
            }
            synchronized (queue) {
                // Removes the envelope only after a successful post. The loop then goes on with
                // the new head until the queue is empty.
                queue.remove(next);
            }
        }
    }

    private void log(String level, String tag, String msg, Object[] params) {
        LogLine log = new LogLine();
        log.tag = text(tag);
        // Formatting happens only when params are given, so a message containing % and no params
        // is kept as written. For example, ("t", "%d items", 3) gives "3 items".
        log.message = text(params.length == 0 ? msg : String.format(msg, params));
        log.entries = new Pair[] {pair("level", level)};
        // A trailing Throwable is still a format argument as well. For example, ("x", "failed:
        // %s", e) gives "failed: " plus e's toString, and its stack trace is attached.
        if (params.length > 0 && params[params.length - 1] instanceof Throwable) {
            log.stackTrace = Log.getStackTraceString((Throwable) params[params.length - 1]);
        }
        Feedback envelope = envelope();
        envelope.log = log;
        enqueue(envelope);
    }

    /**
     * @param pairs name, value, name, value...; a null value is left out.
     */
    private void queueEvent(String name, String type, Map<?, ?> params, String... pairs) {
        List<Pair> list = new ArrayList<>();
        // The pairs array is read two at a time and must have an even length; callers here pass
        // zero, two or four entries.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                list.add(pair(pairs[i], pairs[i + 1]));
            }
        }
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                // Unlike the fixed pairs, map entries are kept when null and become the text
                // "null" through String.valueOf.
                list.add(pair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
            }
        }
        Event event = new Event();
        event.name = text(name);
        event.type = type;
        event.pairs = list.toArray(new Pair[0]);
        event.timestamp = System.currentTimeMillis();
        Feedback envelope = envelope();
        envelope.event = event;
        enqueue(envelope);
    }

    private static Pair pair(String key, String value) {
        Pair pair = new Pair();
        pair.key = key;
        pair.value = value;
        return pair;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private void enqueue(Feedback envelope) {
        synchronized (queue) {
            queue.addLast(envelope);
        }
    }

    /**
     * A Feedback with the device, the locale and the app's version.
     */
    private Feedback envelope() {
        Feedback envelope = new Feedback();
        DeviceInfo device = new DeviceInfo();
        device.model = text(Build.MODEL);
        device.osVersion = text(Build.VERSION.RELEASE);
        device.manufacturer = text(Build.MANUFACTURER);
        device.brand = text(Build.BRAND);
        envelope.deviceInfo = device;
        envelope.locale = Locale.getDefault().toString();
        // Without an application, before initialize, the envelope has no app version.
        Application app = application;
        if (app != null) {
            try {
                PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                envelope.appVersion = text(info.versionName);
                envelope.version = new Version();
                envelope.version.code = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "no package info", e);
            }
        }
        return envelope;
    }

    @Override
    public void onSend(String comment, byte[] png) {
        // A feedback envelope carries the comment and the screenshot instead of a log or an event.
        // It is flushed right away, so it goes out in the same run as anything queued before it.
        Feedback envelope = envelope();
        envelope.message = text(comment);
        envelope.screenshot = png;
        enqueue(envelope);
        flush();
    }

    @Override
    public void onClose() {
        // Restores the detection that onActivityCreated stopped when the feedback screen opened.
        startShakeDetection();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
        // Detection stays off while the feedback screen is open, so a shake there starts no second
        // flow.
        if (activity instanceof FeedbackActivity) {
            stopShakeDetection();
            ((FeedbackActivity) activity).setCallback(this);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onApplicationForeground() {
        startShakeDetection();
    }

    @Override
    public void onApplicationBackground() {
        stopShakeDetection();
    }

    private void startShakeDetection() {
        AgentOptions current = options;
        // This also returns early before initialize, when application and options are still null.
        if (application == null || current == null || current.shakeMode == null
                || current.shakeMode == ShakeMode.DISABLED) {
            return;
        }
        SensorManager sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // Unregistering first prevents a double registration when start is called repeatedly,
            // for example on initialize and then on foreground.
            sensors.unregisterListener(this);
            sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void stopShakeDetection() {
        // Before initialize there is no application to get the sensor service from.
        if (application != null) {
            ((SensorManager) application.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        }
    }

    /**
     * A shake is an acceleration past SHAKE_GRAVITIES, at most one a second.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The magnitude includes gravity, so a device at rest reads about 1. For example, x = y =
        // z = 14 gives sqrt(588) ≈ 24.25, and 24.25 / 9.81 ≈ 2.47, which is just below the
        // threshold.
        double gravities = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        // Readings below the threshold, and shakes less than one second after the last accepted
        // one, are ignored.
        if (gravities < SHAKE_GRAVITIES || event.timestamp - lastShake < SHAKE_GAP_NANOS) {
            return;
        }
        lastShake = event.timestamp;
        AgentOptions current = options;
        // Only EVENT_SHAKE with a listener set calls the listener. Every other mode, and
        // EVENT_SHAKE without a listener, starts the feedback flow.
        if (current.shakeMode == ShakeMode.EVENT_SHAKE && current.shakeListener != null) {
            current.shakeListener.onShake();
        } else {
            startFeedback();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Asks for screen-capture consent; once given, the current activity's window becomes a PNG in the cache
     * dir and FeedbackActivity opens on it.
     */
    private void startFeedback() {
        // With no current activity there is nothing to capture, and detection stays on.
        final Activity source = tracker.getCurrentActivity();
        if (source == null) {
            return;
        }
        // Stopped so that further shakes cannot start a second consent request while this one is
        // pending.
        stopShakeDetection();
        ActivityResultDispatcher.getInstance().register(SCREENSHOT_REQUEST, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(Activity activity, int resultCode, Intent data) {
                // Captures the activity that was in front when the shake happened, not the one
                // that delivers the result. A refusal or a failed capture turns detection back on.
                String path = resultCode == Activity.RESULT_OK ? capture(source) : null;
                if (path == null) {
                    startShakeDetection();
                    return;
                }
                // FeedbackActivity receives the PNG's file path in the "screenshotPath" extra and
                // loads it from there.
                activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra("screenshotPath", path));
                activity.overridePendingTransition(Anim.feedback_activity_animation, 0);
            }
        });
        source.startActivity(new Intent(source, ScreenshotPermissionActivity.class));
    }

    /**
     * @return the path of the PNG of the activity's window, null when it cannot be made.
     */
    private String capture(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // A window that has not been laid out has zero size, and Bitmap.createBitmap rejects a
        // zero width or height.
        if (window.getWidth() == 0 || window.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), FileUtils.BITMAP_CONFIG);
        // Draws the view hierarchy into the bitmap.
        window.draw(new Canvas(bitmap));
        try {
            // createTempFile gives each screenshot a unique name in the app's cache directory.
            File file = File.createTempFile("tpa_feedback", ".png", activity.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value has no effect on the result.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (IOException e) {
            Log.w(TAG, "screenshot failed", e);
            return null;
        }
    }
}
