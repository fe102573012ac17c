package com.melratec.mp3musicfreedownloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The README's start command: launches MainActivity through the app's manifest and MyApplication
 * against the stub server, waits for the network answers, prints the screen's visible texts and
 * saves target/screen.png. Not part of the test run (surefire's name patterns leave it out).
 */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        startWithEngine(Integer.getInteger("engine", 5));
        waitFor(() -> MyApplication.getMusicUpdate() != null && !AppConstants.qqVkey.isEmpty());
        String query = System.getProperty("query", "");
        if (!query.isEmpty()) {
            typeSearch(query);
            waitFor(() -> visibleTexts(activity.findViewById(R.id.search_container)).contains("1.")
                    || activity.findViewById(R.id.tv_warning_message).getVisibility() == View.VISIBLE);
        }
        View screen = activity.getWindow().getDecorView().getRootView();
        // The update notice, when shown, is another window; the screen behind it is saved.
        System.out.println("Visible texts: " + visibleTexts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
