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

import org.robolectric.Robolectric;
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
public final class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screens, top first, each with the intent it was started for a result with, if any. */
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent request;

        Screen(ActivityController<? extends Activity> controller, Intent request) {
            this.controller = controller;
            this.request = request;
        }
    }

    public Activity start(Class<? extends Activity> activity, Intent intent) {
        launch(intent.setClass(app, activity), null);
        return current();
    }

    /** The activity on top once the app has settled. */
    public Activity current() {
        settle();
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    @Override
    public String toString() {
        StringBuilder screens = new StringBuilder();
        for (Screen screen : stack) {
            screens.append(screen.controller.get().getClass().getSimpleName()).append(screen.controller.get().isFinishing() ? "(finishing) " : " ");
        }
        return screens.toString().trim();
    }

    /** Runs the main looper's due work, follows started activities and closes finished ones. */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = stack.isEmpty() ? null : stack.peek().controller.get();
            Intent next = shadowOf(app).getNextStartedActivity();
            // the top screen keeps its own record of what it started, with the request code
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult =
                    top == null || next == null ? null : shadowOf(top).peekNextStartedActivityForResult();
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
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = services.get(service);
            if (controller == null) {
                controller = Robolectric.buildService(service, intent).create();
                services.put(service, controller);
            }
            controller.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits, in real time, for the app's own threads and timers; false when it timed out. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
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

    public void click(int id) {
        View view = find(v -> v.getId() == id);
        if (view == null) {
            throw new AssertionError("no view with id " + id + " on " + screenText());
        }
        view.performClick();
        settle();
    }

    public void clickText(String text) {
        View view = find(v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()));
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + screenText());
        }
        view.performClick();
        settle();
    }

    /** Taps the link (a ClickableSpan) over the given words of a text on screen. */
    public void clickLink(String words) {
        View view = find(v -> v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(words));
        if (view == null) {
            throw new AssertionError("no \"" + words + "\" on " + screenText());
        }
        Spanned text = (Spanned) ((TextView) view).getText();
        int start = text.toString().indexOf(words);
        text.getSpans(start, start + words.length(), ClickableSpan.class)[0].onClick(view);
        settle();
    }

    public void type(int id, String text) {
        View view = find(v -> v.getId() == id && v instanceof EditText);
        if (view == null) {
            throw new AssertionError("no field with id " + id + " on " + screenText());
        }
        ((EditText) view).setText(text);
        settle();
    }

    public void back() {
        current().onBackPressed();
        settle();
    }

    public String latestToast() {
        settle();
        return ShadowToast.getTextOfLatestToast();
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
        View decor = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int save = canvas.save();
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, i == roots.size() - 1 ? 0 : (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        Activity top = current();
        if (top != null) {
            roots.add(top.getWindow().getDecorView());
        }
        return roots;
    }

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
        if (!view.isShown()) {
            return null;
        }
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
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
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
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private void launch(Intent intent, Intent forResult) {
        Class<? extends Activity> activity;
        try {
            activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            return; // not one of the app's screens (a dialler, a browser): nothing to show here
        }
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        stack.push(new Screen(Robolectric.buildActivity(activity, intent).setup(), forResult));
    }

    /** Closes the finished screens; the one below a closed top gets its result and comes back. */
    private boolean closeFinished() {
        for (Screen screen : stack) {
            Activity finished = screen.controller.get();
            if (!finished.isFinishing()) {
                continue;
            }
            boolean top = screen == stack.peek();
            stack.remove(screen);
            screen.controller.pause().stop().destroy();
            if (top && !stack.isEmpty()) {
                Activity below = stack.peek().controller.get();
                if (screen.request != null) {
                    shadowOf(below).receiveResult(screen.request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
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
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A service the app binds that cannot run on this machine: bindService answers false, as for a
     * service that is not there (PushServer, whose MQTT broker address is fixed in the code).
     */
    public void refuseBinding(Class<? extends Service> service) {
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
        java.util.function.Predicate<View> match = v -> what.test(v) && v.getGlobalVisibleRect(new android.graphics.Rect());
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View view = popup != null && popup.isShowing() ? find(popup.getContentView(), match) : null;
        if (view == null) {
            view = find(match);
        }
        if (view == null) {
            throw new AssertionError("no " + name + " on " + screenText());
        }
        for (View v = view; ; v = (View) v.getParent()) {
            if (v.isClickable()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (!(v.getParent() instanceof View)) {
                throw new AssertionError("nothing under " + name + " takes a tap");
            }
        }
        frames(60);
        settle();
    }

    /**
     * Lets the screen's clock run for some frames of 16 ms, each drawn, as the screen does: what a
     * tap set moving (a page scrolling in) comes to rest.
     */
    public void frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            for (View root : roots()) {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                bitmap.recycle();
            }
        }
    }

    /**
     * Ends what the app's process ran, as the host does when the process goes (Robolectric keeps
     * static state from one test to the next): the screens close, the event bus forgets its
     * subscribers (adapters never leave it), the phone's database closes (and xUtils forgets the
     * Application it was given), and LocalNetService's UDP and HTTP threads stop and its singleton
     * goes. A new driver does this first, for what an earlier test left, so every test's app
     * starts afresh.
     */
    public void endProcess() {
        boolean top = true;
        for (Screen screen : stack) {
            if (top) {
                screen.controller.pause().stop();
                top = false;
            }
            screen.controller.destroy();
        }
        stack.clear();
        org.robolectric.util.ReflectionHelpers.setField(com.ypy.eventbus.EventBus.getDefault(), "bus", new de.greenrobot.event.EventBus());
        try {
            com.dortatra.util.PhoneDatabaseUtils.UserDbUtils().close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        org.robolectric.util.ReflectionHelpers.setStaticField(org.xutils.x.Ext.class, "app", null);
        com.dortatra.common.LocalNetService net = org.robolectric.util.ReflectionHelpers.getStaticField(
                com.dortatra.common.LocalNetService.class, "localNetService");
        if (net == null || net.sContext == null) {
            return; // never started
        }
        com.dortatra.http.UdpServer udp = org.robolectric.util.ReflectionHelpers.getField(net, "sUdpServer");
        udp.stop();
        net.close();
        ((com.dortatra.http.NanoHTTPD) org.robolectric.util.ReflectionHelpers.getField(net, "sHttpServer")).stop();
        try (java.net.DatagramSocket socket = new java.net.DatagramSocket()) {
            // the UDP server's thread waits for a datagram before it sees that it is stopped
            socket.send(new java.net.DatagramPacket(new byte[0], 0, java.net.InetAddress.getLoopbackAddress(), udp.get_udp_serverport()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        org.robolectric.util.ReflectionHelpers.setStaticField(com.dortatra.common.LocalNetService.class, "localNetService", null);
    }

    {
        endProcess(); // what an earlier test's app left
        org.robolectric.util.ReflectionHelpers.setStaticField(org.xutils.x.Ext.class, "app", app);
    }
}
