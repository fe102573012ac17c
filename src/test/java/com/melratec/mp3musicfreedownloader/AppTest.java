package com.melratec.mp3musicfreedownloader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts MainActivity as the app does, against the stub server that stubs/run.sh starts. Views
 * lay out and draw as on a device (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * Set only by start; stopApp does nothing while it is null.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetApp() throws Exception {
        // As on a device, Retrofit and OkHttp then take their Android platform: Retrofit answers
        // on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        // The player and the update outlive one test in the JVM; each test starts as a new process.
        setField(MediaPlayerHolder.class, null, "instance", null);
        MyApplication.setMusicUpdate(null);
        // Every data source reports 215000 ms, which the player shows as "3:35" and seek tests
        // scale against.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(215000, 0));
    }

    @After
    public void stopApp() throws Exception {
        if (controller != null) {
            // Ends the progress threads, which poll while isPlaying holds.
            setField(MainActivity.class, activity, "isPlaying", false);
            controller.pause().stop().destroy();
            // Cleared so that calling stopApp inside a test and again in @After is harmless.
            controller = null;
        }
    }

    protected MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    protected MainActivity startWithEngine(int engineId) {
        return start(new Intent(Intent.ACTION_MAIN).putExtra("engine_id", engineId));
    }

    /** Types the query into the SEARCH tab's field and submits it. */
    protected void typeSearch(String query) {
        android.widget.EditText field = activity.findViewById(R.id.search_field);
        field.setText(query);
        // HomeFragment's listener accepts any action, so IME_ACTION_SEARCH just submits the text.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    /** Runs the main looper until the condition holds: network answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // 15 s limit. Each round idles the main looper, then sleeps 20 ms so answers from other
        // threads can be posted.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible texts under a view, depth first. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden parent hides its whole subtree, even children still marked VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Pass null as target for a static field, as for MediaPlayerHolder.instance.
     */
    protected static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
