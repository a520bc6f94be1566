/*
 * Acts as a JUnit rule that runs the app's screens under Robolectric and lets a test use them as a
 * person would. A stack of Screen records mirrors the activity back stack. settle pumps the main
 * looper, turns the activities and services the app asked to start into real controllers, and
 * closes finished screens, handing each result to the screen below. The tap, type, drag and read
 * methods search the roots (a showing dialog first, then the top activity), pace taps apart and
 * settle afterwards. Construction points the settings at this machine, before() resets xUtils'
 * application and databases, and after() tears down screens, services and servers.
 */
package com.dortatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.util.PhoneDatabaseUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a person would, under Robolectric: starts an activity, follows the activities
 * it starts (with their results), taps views by text or id, types, and reads the screen.
 */
public final class AppDriver extends ExternalResource {
    /**
     * The application the code under test runs in; settings, toasts and started intents are all
     * read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screens, top first, each with the intent it was started for a result with, if any. */
    private final Deque<Screen> stack = new ArrayDeque<>();
    /**
     * One controller per Service class, so a later start of a class reaches the instance already
     * created rather than a new one.
     */
    private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Wall-clock ms of the last tap, read by pace; it starts at 0, so the first tap never waits.
     */
    private long lastTap;
    /**
     * How many of the application's shown toasts newToasts has already returned; it only grows.
     */
    private int toastsSeen;
    /** What the app asked other apps to show (a dialler, a browser). */
    public final List<Intent> outside = new ArrayList<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * The started intent when the caller asked for a result, else null; closeFinished delivers
         * a result only when it is set.
         */
        final Intent request;

        Screen(ActivityController<? extends Activity> controller, Intent request) {
            this.controller = controller;
            this.request = request;
        }
    }

    /** Points the app at this machine, unless a test or run already did: no address the code names is reached. */
    public AppDriver() {
        // Each setting is written only when empty, so a value stored by a test or an earlier
        // driver is kept.
        for (String[] setting : new String[][]{{"udpTarget", "127.0.0.1"}, {"homeServiceHost", "127.0.0.3:8080"}}) {
            if (CommonUtil.getSettingsValue(app, setting[0]).isEmpty()) {
                CommonUtil.setSettingsValue(app, setting[0], setting[1]);
            }
        }
        // A JVM-wide property: later drivers find it already set and leave it alone.
        if (System.getProperty("dortatra.http.host") == null) {
            System.setProperty("dortatra.http.host", "127.0.0.1");
        }
    }

    public Activity start(Class<? extends Activity> activity, Intent intent) {
        // setClass changes the caller's intent in place; launch is given no request, so this first
        // screen never receives a result.
        launch(intent.setClass(app, activity), null);
        return current();
    }

    /** The activity on top once the app has settled. */
    public Activity current() {
        settle();
        // Null once every screen has been closed.
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /**
     * As a test's @Rule: xUtils keeps the first test's application and its open databases for the
     * whole JVM, so each test gives it its own; the screens and services still open are closed
     * after the test.
     */
    @Override
    protected void before() throws IOException {
        // Closing both database managers makes xUtils open them again, against the new
        // application, on their next use.
        PhoneDatabaseUtils.UserDbUtils().close();
        DatabaseUtils.MessageDbUtils().close();
        // x.Ext's static app is replaced by reflection, because xUtils keeps the first one it was
        // given.
        ReflectionHelpers.setStaticField(x.Ext.class, "app", app);
    }

    @Override
    protected void after() {
        closeAll();
    }

    @Override
    public String toString() {
        // Lists the screens top first (ArrayDeque iterates from the head, where push adds) and
        // marks finishing ones, for use in assertion messages.
        StringBuilder screens = new StringBuilder();
        for (Screen screen : stack) {
            screens.append(screen.controller.get().getClass().getSimpleName()).append(screen.controller.get().isFinishing() ? "(finishing) " : " ");
        }
        return screens.toString().trim();
    }

    /** Runs the main looper's due work, follows started activities and closes finished ones. */
    public void settle() {
        // At most 20 rounds. Each round idles the looper and handles at most one started activity
        // and one started service, and returns early once a round finds nothing to do, so an app
        // that keeps starting screens is cut off instead of looping forever.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = stack.isEmpty() ? null : stack.peek().controller.get();
            // Taking the intent removes it from the application's record, so each start is handled
            // only once.
            Intent next = shadowOf(app).getNextStartedActivity();
            // the top screen keeps its own record of what it started, with the request code
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult =
                    top == null || next == null ? null : shadowOf(top).peekNextStartedActivityForResult();
            // filterEquals compares action, data, type, component and categories but not extras;
            // only on a match is the top screen's own record consumed, which keeps the two records
            // in step.
            if (forResult != null && forResult.intent.filterEquals(next)) {
                shadowOf(top).getNextStartedActivityForResult();
            } else {
                forResult = null;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                startService(service);
            }
            if (next != null) { // taken from the record above: launched in this round, even with a service
                // A negative request code is a plain start, so only a code of 0 or more keeps the
                // intent as the request; startActivityForResult(i, -1) gives the new screen a null
                // request.
                launch(next, forResult != null && forResult.requestCode >= 0 ? next : null);
            } else if (service == null && !closeFinished()) {
                return;
            }
        }
    }

    /** The minute's time tick, which the host sends: SysApplication's watchdog starts SysService. */
    public void timeTick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        settle();
    }

    /** Creates a started service once, as the host would, and hands it each start. */
    private void startService(Intent intent) {
        try {
            // Needs an explicit component naming a Service subclass: an implicit intent has no
            // component and fails here.
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = services.get(service);
            if (controller == null) {
                // create() runs onCreate once per class; every later start only runs
                // onStartCommand.
                controller = Robolectric.buildService(service, intent).create();
                services.put(service, controller);
            }
            // The start id passed is the number of service classes known so far, not a count of
            // this service's starts.
            controller.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits, in real time, for the app's own threads and timers; false when it timed out. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // Uses real time, not the looper's clock. Each pass settles, tests the condition and
        // sleeps 50 ms, and the condition is checked once more after the deadline, so one met
        // right at the timeout still returns true.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(50);
        }
        settle();
        return condition.getAsBoolean();
    }

    public boolean waitForActivity(Class<? extends Activity> activity, long timeoutMs) {
        return waitFor(() -> activity.isInstance(current()), timeoutMs);
    }

    /** A person's taps are some time apart; xUtils drops a tap that follows another within 300 ms. */
    private void pace() {
        // 400 ms after the previous tap leaves a margin over the 300 ms window: a tap at 1000
        // followed by a call at 1150 sleeps 250 ms.
        long wait = lastTap + 400 - System.currentTimeMillis();
        if (wait > 0) {
            sleep(wait);
        }
        lastTap = System.currentTimeMillis();
    }

    public void click(int id) {
        // Presses the matched view itself, without looking for a clickable parent as clickText
        // does.
        View view = find(v -> v.getId() == id);
        if (view == null) {
            throw new AssertionError("no view with id " + id + " on " + screenText());
        }
        pace();
        press(view);
        settle();
    }

    public void clickText(String text) {
        // The first shown TextView whose trimmed text equals the text exactly, searching the
        // dialog before the activity.
        View view = find(v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()));
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + screenText());
        }
        pace();
        // The tap goes to the view or to a parent that takes it; when none does, the view itself
        // is pressed, which still does nothing if it is disabled.
        if (!tap(view)) {
            press(view);
        }
        settle();
    }

    /** Taps the link (a ClickableSpan) over the given words of a text on screen. */
    public void clickLink(String words) {
        View view = find(v -> v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(words));
        if (view == null) {
            throw new AssertionError("no \"" + words + "\" on " + screenText());
        }
        // The text must be Spanned and carry a ClickableSpan over the first occurrence of the
        // words; otherwise the cast or the [0] throws.
        Spanned text = (Spanned) ((TextView) view).getText();
        int start = text.toString().indexOf(words);
        pace();
        text.getSpans(start, start + words.length(), ClickableSpan.class)[0].onClick(view);
        settle();
    }

    public void type(int id, String text) {
        // No pace here: typing is not a tap, so it neither waits nor moves lastTap.
        View view = find(v -> v.getId() == id && v instanceof EditText);
        if (view == null) {
            throw new AssertionError("no field with id " + id + " on " + screenText());
        }
        ((EditText) view).setText(text);
        settle();
    }

    public void back() {
        // With default handling this finishes the activity; settle then closes it and resumes the
        // screen below.
        current().onBackPressed();
        settle();
    }

    public String latestToast() {
        settle();
        // Robolectric's latest toast over the whole test, not just the new ones.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the toasts shown since the last call, in turn; a toast with a view of its own gives that view's texts. */
    public List<String> newToasts() {
        settle();
        List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
        List<String> texts = new ArrayList<>();
        // Only the toasts after those already counted; the next call starts where this one ended.
        for (android.widget.Toast toast : shown.subList(toastsSeen, shown.size())) {
            List<String> own = new ArrayList<>();
            // A custom view's texts are collected by visibility alone, because a toast's view is
            // not in a window and isShown would reject it.
            if (toast.getView() != null) {
                collect(toast.getView(), own, false);
            } else {
                // The shadow's private text field, read by reflection, holds a plain toast's
                // message.
                own.add(ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toast), "text"));
            }
            texts.add(String.join(" | ", own));
        }
        toastsSeen = shown.size();
        return texts;
    }

    /** The texts on screen, the dialog in front first, then the activity's. */
    public String screenText() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return String.join(" | ", texts);
    }

    /** Draws the window (and a dialog in front of it) into a PNG. */
    public void screenshot(File png) throws IOException {
        List<View> roots = roots();
        // The last root is the activity's window (or the dialog alone when no activity is open).
        // Its size sets the bitmap, at least 1x1, so a window not yet laid out still produces a
        // file.
        View decor = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Painted from the last root to the first, so the dialog lands over the activity. A dialog
        // is centred both ways, the activity only across: a 600x400 dialog on a 1080x1920 window
        // is placed at (240, 760).
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int save = canvas.save();
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, i == roots.size() - 1 ? 0 : (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        // png must have a parent in its path; mkdirs creates any directories that are missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // The latest dialog may already be closed, which is why isShowing is tested below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Activity top = current();
        android.content.Context owner = dialog == null ? null : dialog.getContext();
        // Unwraps context wrappers, such as a themed context, down to the activity that owns the
        // dialog or to a base that is not an activity.
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        // a screen's dialog shows over that screen only; one of no screen's, over any
        if (dialog != null && dialog.isShowing() && (!(owner instanceof Activity) || owner == top)) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top != null) {
            roots.add(top.getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * Roots are searched in order, so a match in a showing dialog wins over one in the activity.
     */
    private View find(java.util.function.Predicate<View> match) {
        for (View root : roots()) {
            View found = find(root, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        // A view that is not shown hides its whole subtree from the search.
        if (!view.isShown()) {
            return null;
        }
        // Depth first, parent before children; the first match wins.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        collect(view, texts, true);
    }

    /** The texts in a view; inWindow: only those shown (a toast's own view is in no window). */
    private static void collect(View view, List<String> texts, boolean inWindow) {
        // With inWindow, isShown requires the view to be attached and every ancestor visible;
        // otherwise only the view's own visibility counts.
        if (inWindow ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText is read by its hint, so a blank field still shows what it asks
            // for.
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, inWindow);
            }
        }
    }

    private void launch(Intent intent, Intent forResult) {
        Class<? extends Activity> activity;
        try {
            // An implicit intent has no component, so getComponent() returns null and the
            // NullPointerException is handled the same way as an unknown class.
            activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            // Permission requests are left for allowPermissions, which answers them from the top
            // screen's record.
            if (!android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                outside.add(intent); // not one of the app's screens: nothing to show here
            } // the system's permission dialog: "allow" answers it
            return;
        }
        if (!stack.isEmpty()) {
            // The screen below is paused and stopped, as when a new activity covers it.
            stack.peek().controller.pause().stop();
        }
        // setup() runs create, start, postCreate, resume and visible, so the new screen is drawn
        // and ready for taps.
        stack.push(new Screen(Robolectric.buildActivity(activity, intent).setup(), forResult));
    }

    /** Closes the finished screens; the one below a closed top gets its result and comes back. */
    private boolean closeFinished() {
        // Looks top first and closes only the first finishing screen it finds; settle keeps
        // calling until none is left.
        for (Screen screen : stack) {
            Activity finished = screen.controller.get();
            if (!finished.isFinishing()) {
                continue;
            }
            // Whether the screen was on top has to be known before it is removed.
            boolean top = screen == stack.peek();
            stack.remove(screen);
            screen.controller.pause().stop().destroy();
            if (top && !stack.isEmpty()) {
                Activity below = stack.peek().controller.get();
                // The screen now on top receives the intent it started, with the code and data the
                // finished screen set.
                if (screen.request != null) {
                    shadowOf(below).receiveResult(screen.request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                // restart, start and resume bring the screen below back after its result, in the
                // order a device uses.
                stack.peek().controller.restart().start().resume();
            }
            return true;
        }
        return false;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so a caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }



    /** The texts of the nearest enclosing group (a card, a row) that shows this text and more. */
    public String textNear(String text) {
        List<String> texts = new ArrayList<>();
        collect(near(text), texts);
        return String.join(" | ", texts);
    }

    private View near(String text) {
        View view = find(v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()));
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + screenText());
        }
        // Climbs from the label until a group shows more than one text; if no group does, the top
        // of the tree is returned.
        View group = view;
        while (group.getParent() instanceof View) {
            group = (View) group.getParent();
            List<String> texts = new ArrayList<>();
            collect(group, texts);
            if (texts.size() > 1) {
                return group;
            }
        }
        return group;
    }

    /** The person allows what the top screen last asked permission for (the system's dialog). */
    public void allowPermissions() {
        Activity top = current();
        // The top screen's last request, which launch left unanswered.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("no permission asked on " + screenText());
        }
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        int[] granted = new int[request.requestedPermissions.length];
        // The result goes straight to the activity, and the grant above makes later permission
        // checks pass as well.
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        settle();
    }

    /** The top screen closes with this result, as when it answers its caller (a scanner that read a code). */
    public void finishTop(int resultCode, Intent data) {
        Activity top = current();
        // setResult comes before finish, so closeFinished hands this code and data to the screen
        // below.
        top.setResult(resultCode, data);
        top.finish();
        settle();
    }

    {
        // The host's bound services: bindService creates the service and hands its onBind binder to
        // onServiceConnected (PushManager binds PushServer). PushServer's broker is this machine's
        // unless a test or run names another (App_Settings "brokerUri").
        System.setProperty("robolectric.bindRealServices", "true");
        // This instance initializer runs before the constructor body; app is already set because
        // its field initializer appears earlier in the class.
        if (com.dortatra.smartutils.CommonUtil.getSettingsValue(app, "brokerUri").isEmpty()) {
            com.dortatra.smartutils.CommonUtil.setSettingsValue(app, "brokerUri", "tcp://127.0.0.1:1883");
        }
    }

    /**
     * Taps a view as a finger would: the view, or else its nearest clickable parent (a tab's
     * label), or the list row it is in (an item click); false when nothing under it takes a tap.
     */
    private static boolean tap(View view) {
        // Walks from the view up through its parents until one is clickable or sits directly
        // inside an AdapterView.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                press(v);
                return true;
            }
            // A list row is not clickable itself; its click goes through the list as an item click
            // at the row's position.
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return true;
            }
        }
        return false;
    }

    /** A finger's tap on a view: a disabled one takes it and does nothing, as on a phone. */
    private static void press(View view) {
        // performClick is skipped on a disabled view, but the tap still counts as made.
        if (view.isEnabled()) {
            view.performClick();
        }
    }

    /** The view on screen with this id, or null. */
    public View view(int id) {
        return find(v -> v.getId() == id);
    }

    /** Drags a finger over the middle of a view by dy pixels (negative: up), as to scroll or pull. */
    public void drag(int id, int dy) {
        View view = view(id);
        if (view == null) {
            throw new AssertionError("no view with id " + id + " on " + screenText());
        }
        // Coordinates are in the view's own space. Ten moves 10 ms apart reach the full dy and the
        // finger lifts at 110 ms, so a dy of -300 moves 30 px up per step.
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /**
     * Ends the app as its process would end (for a test's end): closes every screen, top first,
     * unbinds PushServer and stops LocalNetService's HTTP server and UDP listener; the sandbox
     * keeps static state, and the next test's start would otherwise meet this one's.
     */
    public void closeAll() {
        // Runs in this order: screens, then services, then the event bus, the push client and the
        // local servers.
        closeScreens();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        // not every subscriber leaves the event bus: it forgets this test's subscribers
        org.robolectric.util.ReflectionHelpers.setField(com.ypy.eventbus.EventBus.getDefault(), "bus", new de.greenrobot.event.EventBus());
        com.dortatra.hypushservice.hypush.PushManager.destory(); // PushServer's MQTT client leaves
        settle();
        com.dortatra.common.LocalNetService net = com.dortatra.common.LocalNetService.getInstance();
        // Both servers are reached through LocalNetService's private fields by reflection.
        org.robolectric.util.ReflectionHelpers.<com.dortatra.http.HttpServer>getField(net, "sHttpServer").stop();
        org.robolectric.util.ReflectionHelpers.<com.dortatra.http.UdpServer>getField(net, "sUdpServer").stop();
        // A one-byte datagram to the loopback address, sent from a socket on a free port that
        // closes right afterwards.
        try (java.net.DatagramSocket socket = new java.net.DatagramSocket()) {
            // wakes the listener's receive, so that it sees the stop and lets its port go
            socket.send(new java.net.DatagramPacket(new byte[1], 1, java.net.InetAddress.getLoopbackAddress(), 25031));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private void closeScreens() {
        // Pops from the top and finishes each screen not yet destroyed; no result is delivered and
        // nothing below is resumed.
        while (!stack.isEmpty()) {
            Screen screen = stack.pop();
            if (!screen.controller.get().isDestroyed()) {
                screen.controller.get().finish();
                screen.controller.pause().stop().destroy();
            }
        }
    }

    /** The app's icon tapped again: the screens still open are left, top first, then the launcher's intent. */
    public Activity relaunch(Class<? extends Activity> activity, Intent intent) {
        // Services keep running, as they do when only the screens go away.
        closeScreens();
        settle();
        return start(activity, intent);
    }

    /**
     * A service the app binds that cannot run on this machine: bindService answers false, as for a
     * service that is not there (PushServer, whose MQTT broker address is fixed in the code).
     */
    public void refuseBinding(Class<? extends Service> service) {
        // Only bindService calls made after this are refused.
        shadowOf(app).declareComponentUnbindable(new android.content.ComponentName(app, service));
    }

    /**
     * Taps a text as a person does: the tap goes to the first view under it that takes it (the text
     * itself, the row or button it is on, or a list's item), in a popup in front, a dialog or the
     * screen.
     */
    public void tap(String text) {
        tap(v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()), "\"" + text + "\"");
    }

    /** Taps the view with this id that is on screen (not on a page scrolled away), as tap(text). */
    public void tap(int id) {
        tap(v -> v.getId() == id, "id " + id);
    }

    private void tap(java.util.function.Predicate<View> what, String name) {
        // getGlobalVisibleRect is false when no part of the view is on screen, so a view on a page
        // scrolled out of sight is never tapped.
        java.util.function.Predicate<View> match = v -> what.test(v) && v.getGlobalVisibleRect(new android.graphics.Rect());
        // A showing popup is searched first, because it sits in front of both the dialog and the
        // screen.
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View view = popup != null && popup.isShowing() ? find(popup.getContentView(), match) : null;
        if (view == null) {
            view = find(match);
        }
        if (view == null) {
            throw new AssertionError("no " + name + " on " + screenText());
        }
        pace();
        if (!tap(view)) {
            throw new AssertionError("nothing under " + name + " takes a tap");
        }
        // 60 frames of 16 ms, about a second of the screen's clock, let animations a tap started
        // finish before settling.
        frames(60);
        settle();
    }

    /**
     * Lets the screen's clock run for some frames of 16 ms, each drawn, as the screen does: what a
     * tap set moving (a page scrolling in) comes to rest.
     */
    public void frames(int count) {
        // Each frame moves the main looper on by 16 ms and draws every root into a bitmap that is
        // freed at once; drawing is what advances some animations.
        for (int frame = 0; frame < count; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            for (View root : roots()) {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                bitmap.recycle();
            }
        }
    }

    /** Taps the item of a list, a grid or a popup menu that shows this text. */
    public void clickItem(String text) {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        // Every window root the window manager holds, popups included; the last one is the newest.
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) { // the newest window first
            // Views that are not shown are skipped; a null label leaves the climb below with
            // nothing to do.
            View label = find(windows.getRootView(names[i]), v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()));
            // Climbs to the row whose parent is the list; the item click uses that row's position.
            for (View row = label; row != null && row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    pace();
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("no item \"" + text + "\" on " + screenText());
    }

    /**
     * The view with this id in the nearest group around a text on screen that holds one: a
     * card's button by the card's name. Only views in sight count (not those on a pager's page
     * beside the one shown).
     */
    public View findNear(String text, int id) {
        return findNear(text, v -> v.getId() == id, "view with id " + id);
    }

    private View findNear(String text, java.util.function.Predicate<View> what, String name) {
        // Only a label that is in sight counts.
        View label = find(v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())
                && v.getGlobalVisibleRect(new android.graphics.Rect()));
        // Widens the search one parent at a time, so the closest group holding a match wins; a
        // missing label falls through to the error.
        for (android.view.ViewParent group = label == null ? null : label.getParent(); group instanceof View; group = group.getParent()) {
            View near = find((View) group, v -> what.test(v) && v.getGlobalVisibleRect(new android.graphics.Rect()));
            if (near != null) {
                return near;
            }
        }
        throw new AssertionError("no " + name + " by \"" + text + "\" on " + screenText());
    }

    /** A finger put down and lifted on the seek bar by a text, at a fraction of its width (a dimmer's level). */
    public android.widget.SeekBar seek(String text, float fraction) {
        View bar = findNear(text, v -> v instanceof android.widget.SeekBar, "seek bar");
        // x is a fraction of the bar's width in its own coordinates: a width of 400 and a fraction
        // of 0.25 put the finger at 100.
        float x = bar.getWidth() * fraction;
        float y = bar.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        pace();
        // Press and release 50 ms apart at the same point, with no move in between.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
        return (android.widget.SeekBar) bar;
    }

    public void clickNear(String text, int id) {
        View view = findNear(text, id);
        pace();
        press(view);
        settle();
    }

    /** Holds a QR code with this text up to the camera of the screen on top (its preview frames). */
    public void scan(String text) {
        Activity top = current();
        android.hardware.Camera camera = null;
        try {
            // Searches the top screen's class and its superclasses for a Camera field; if a class
            // has several, the last one read is used.
            for (Class<?> c = top.getClass(); c != null && camera == null; c = c.getSuperclass()) {
                for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                    if (field.getType() == android.hardware.Camera.class) {
                        field.setAccessible(true);
                        camera = (android.hardware.Camera) field.get(top);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        if (camera == null) {
            throw new AssertionError("no open camera on " + top.getClass().getSimpleName());
        }
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        com.google.zxing.common.BitMatrix code;
        try {
            // The code fills 5/6 of the frame's shorter side: a 640x480 preview gives a 400x400
            // code placed at (120, 40).
            int side = Math.min(size.width, size.height) * 5 / 6;
            code = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
        } catch (com.google.zxing.WriterException e) {
            throw new AssertionError(e);
        }
        // width*height luma bytes followed by half as many chroma bytes: 640x480 gives 460800
        // bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: luminance, then chroma
        // 128 leaves the chroma neutral, so the frame is greyscale; every luma byte is overwritten
        // below.
        java.util.Arrays.fill(frame, (byte) 128);
        int left = (size.width - code.getWidth()) / 2;
        int top0 = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int cx = x - left;
                int cy = y - top0;
                boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                // Dark modules become luma 0 and everything else 255, so the area around the code
                // is white.
                frame[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        // Hands the frame to the camera's preview callback, as a real frame would arrive.
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
    }

    /**
     * Lets this much of the app's own clock pass: delayed messages, and animations frame by frame
     * (the screen drawn every 50 ms, as a scroll moves on only when its view is drawn).
     */
    public void pass(long ms) {
        // One canvas per root, made on its first draw and reused for the rest of the call.
        Map<View, Canvas> screens = new HashMap<>();
        // Steps of 50 ms with a shorter last one: 120 ms passes as 50, 50 and 20.
        for (long passed = 0; passed < ms; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(50, ms - passed)));
            for (View root : roots()) {
                // Roots that are not laid out yet are skipped, because a bitmap needs a positive
                // size.
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    root.draw(screens.computeIfAbsent(root, r -> new Canvas(Bitmap.createBitmap(r.getWidth(), r.getHeight(), Bitmap.Config.ARGB_8888))));
                }
            }
        }
        settle();
    }

    /** A finger drawn slowly up the middle of the screen, about a third of its height: the page scrolls on. */
    public void swipeUp() {
        View decor = current().getWindow().getDecorView();
        float x = decor.getWidth() / 2f;
        float from = decor.getHeight() * 0.8f; // above a bottom tab bar
        // On a 1920-pixel-high window the finger goes from 1536 to 864 in ten moves 100 ms apart
        // and lifts at 1100 ms; pass(1000) lets the fling run on.
        float to = decor.getHeight() * 0.45f;
        long down = android.os.SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            decor.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 100, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 1100, android.view.MotionEvent.ACTION_UP, x, to, 0));
        pass(1000);
    }

    /** A finger put down and lifted on a text in sight: what is under it takes the touch (a tab). */
    public void touch(String text) {
        View label = find(v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())
                && v.getGlobalVisibleRect(new android.graphics.Rect()));
        if (label == null) {
            throw new AssertionError("no \"" + text + "\" in sight on " + screenText());
        }
        // The visible rectangle in window coordinates, which the root view receives; the touch
        // lands at its centre, so whatever is on top there takes it.
        android.graphics.Rect at = new android.graphics.Rect();
        label.getGlobalVisibleRect(at);
        View root = label.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
        settle();
    }
}
