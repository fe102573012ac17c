package com.melratec.mp3musicfreedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTabsBannerKeyAndUpdate() {
        startWithEngine(0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !AppConstants.defaultQuery.isEmpty());
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        System.out.println(texts);
        assertTrue(texts.contains("SEARCH"));
        assertTrue(texts.contains("DOWNLOADS"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version available", shadowOf(dialog).getTitle().toString());
        assertFalse(MyApplication.getInterstitialAd().isLoaded());
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
    }
}
