/*
 * Runs one end-to-end flow. A file already in the Music folder and a track downloaded from a
 * search on engine 3 must both show on the DOWNLOADS tab. Tapping the downloaded file must then
 * start it in the player bar. Answers come from the stub server, so each step waits on the main
 * looper for its visible result.
 */
package com.melratec.mp3musicfreedownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class DownloadsTest extends AppTest {

    @Test
    public void downloadsTabListsSavedFilesAndPlaysOne() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        // Three bytes are enough, because the list filters on the file name only.
        Files.write(new File(music, "Earlier Song.mp3").toPath(), new byte[] {1, 2, 3});
        startWithEngine(3);
        // The saved name asserted below, Night_Day.mp3, has the slash turned into an underscore.
        typeSearch("night/day");
        waitFor(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildCount() > 0);
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0)
                .findViewById(R.id.btn_download_layout).performClick();
        // The toast marks the end of the download, so the file exists before the tab lists the
        // folder.
        waitFor(() -> "Download Success".equals(ShadowToast.getTextOfLatestToast()));

        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        // Idling lets the page change happen and the fragment's visibility refresh run.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView downloads = null;
        // SearchFragment's view is the RecyclerView itself, so getView needs only a cast.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) {
                downloads = (RecyclerView) fragment.getView();
            }
        }
        // Rows follow sorted path order: "E" comes before "N".
        assertEquals(Arrays.asList("1. Earlier Song.mp3", "2. Night_Day.mp3"), Arrays.asList(
                text(downloads.getChildAt(0), R.id.tag) + " " + text(downloads.getChildAt(0), R.id.music_name),
                text(downloads.getChildAt(1), R.id.tag) + " " + text(downloads.getChildAt(1), R.id.music_name)));
        assertEquals(2, downloads.getChildCount());
        assertEquals(View.GONE, downloads.getChildAt(0).findViewById(R.id.bt_delete).getVisibility());

        // Tapping row two posts the file through EventBus, and the player must take the local path
        // as its data source.
        downloads.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player).getVisibility());
        assertEquals("Night_Day.mp3", text(activity.getWindow().getDecorView(), R.id.player_name_title));
        assertEquals(DataSource.toDataSource(new File(music, "Night_Day.mp3").getPath()),
                shadowOf(MediaPlayerHolder.getInstance()).getDataSource());
    }
}
