package com.melratec.mp3musicfreedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melratec.mp3musicfreedownloader.MusicBean.MusicTrack;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SearchTest extends AppTest {

    private static final ProxySelector DIRECT = ProxySelector.getDefault();

    /** Every request goes to a closed port: the server is unreachable. */
    private static final ProxySelector UNREACHABLE = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    };

    @After
    public void reachable() {
        ProxySelector.setDefault(DIRECT);
    }

    private void search(String query) throws InterruptedException {
        typeSearch(query);
        waitForAnswer();
    }

    private void waitForAnswer() throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.recycler_view) != null
                && (warning().getVisibility() == View.VISIBLE || !rows().isEmpty()));
        // Time for a second answer to arrive, had a second search been sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView warning() {
        return activity.findViewById(R.id.tv_warning_message);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    /** Each shown row as "tag title / artist / time". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        if (list().getVisibility() != View.VISIBLE) {
            return rows;
        }
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            rows.add(text(row, R.id.tag) + " " + text(row, R.id.music_name) + " / " + text(row, R.id.music_artist)
                    + " / " + text(row, R.id.time));
        }
        return rows;
    }

    @Test
    public void everyEngineListsTheMatchingSongs() throws Exception {
        String[] durations = {"", "", "", "3:07", "03:07", "3:07"};
        for (int engine = 0; engine < 6; engine++) {
            startWithEngine(engine);
            search("mira");
            assertEquals("engine " + engine, Arrays.asList(
                    "1. Rain on the Harbour / Mira Vale / " + durations[engine],
                    "2. Golden Hour / Mira Vale / " + durations[engine].replace("3:07", "3:18")), rows());
            assertEquals("mira", activity.getSupportActionBar().getTitle());
            stopApp();
        }
    }

    @Test
    public void noMatchNetworkErrorRetryAndSpinnerRerun() throws Exception {
        startWithEngine(0);
        search("zzz");
        assertEquals("No results found.", warning().getText().toString());
        assertFalse(warning().isClickable());

        search("mira");
        assertEquals(2, rows().size());
        ProxySelector.setDefault(UNREACHABLE);
        // An empty query is sent but keeps "mira" for the retry.
        java.lang.reflect.Method searchMethod = SearchFragment2.class.getDeclaredMethod("search", String.class);
        searchMethod.setAccessible(true);
        searchMethod.invoke(activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0), "");
        waitForAnswer();
        assertEquals("Network error. Tap to load again.", warning().getText().toString());
        assertTrue(warning().isClickable());

        ProxySelector.setDefault(DIRECT);
        warning().performClick();
        waitForAnswer();
        assertEquals(2, rows().size());

        ProxySelector.setDefault(UNREACHABLE);
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(3);
        waitForAnswer();
        assertEquals(View.VISIBLE, warning().getVisibility());
    }

    private void tap(int row, int id) throws Exception {
        setField(ClickGuard.class, null, "lastClickTime", 0L);
        list().getChildAt(row).findViewById(id).performClick();
    }

    @Test
    public void tappingAResultPlaysIt() throws Exception {
        // QQ plays its row's address; Baidu and Free Music Archive fetch the track's details first.
        String[] addresses = {"http://dl.stream.qqmusic.qq.com/C4001004.m4a?vkey=%s&guid=5150825366&fromtag=1",
                "http://tingapi.ting.baidu.com/audio/1004.mp3", "", "", "https://freemusicarchive.org/audio/1004.mp3"};
        for (int engine : new int[] {0, 1, 4}) {
            startWithEngine(engine);
            waitFor(() -> !AppConstants.qqVkey.isEmpty());
            search("golden");
            tap(0, R.id.btn_play_layout);
            waitFor(() -> activity.findViewById(R.id.player).getVisibility() == View.VISIBLE);
            assertEquals("Golden Hour", text(activity.getWindow().getDecorView(), R.id.player_name_title));
            assertEquals(DataSource.toDataSource(String.format(addresses[engine], AppConstants.qqVkey)),
                    shadowOf(MediaPlayerHolder.getInstance()).getDataSource());
            stopApp();
            resetApp();
        }
    }

    @Test
    public void downloadSavesTheFileIntoMusic() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        for (int engine : new int[] {0, 1, 4}) {
            startWithEngine(engine);
            // The update notice comes first, so that the latest dialog is the download's.
            waitFor(() -> !AppConstants.qqVkey.isEmpty() && MyApplication.getMusicUpdate() != null);
            search("night/day");
            ShadowToast.reset();
            tap(0, R.id.btn_download_layout);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            waitFor(() -> "Download Success".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(progress.isShowing());
            File saved = new File(music, "Night_Day.mp3");
            assertEquals("RIFF", new String(Files.readAllBytes(saved.toPath()), 0, 4, "US-ASCII"));
            saved.delete();
            stopApp();
            resetApp();
        }
    }

    @Test
    public void qqDownloadWithoutTheFetchedKeyFails() throws Exception {
        startWithEngine(0);
        waitFor(() -> !AppConstants.qqVkey.isEmpty() && MyApplication.getMusicUpdate() != null);
        AppConstants.qqVkey = "stale";
        search("night/day");
        tap(0, R.id.btn_download_layout);
        waitFor(() -> "Download failed or no sound quality".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rapidClicksAreIgnored() throws Exception {
        setField(ClickGuard.class, null, "lastClickTime", 0L);
        assertFalse(ClickGuard.isRapidClick());
        assertTrue(ClickGuard.isRapidClick());
        Thread.sleep(600);
        assertFalse(ClickGuard.isRapidClick());
    }

    @Test
    public void validFileName() {
        MusicTrack track = new MusicTrack();
        assertEquals("music.mp3", track.getValidFileName());
        track.setTitle(" AC/DC: \"Live\" <b>*?|\\ ");
        assertEquals("AC_DC_ _Live_ _b_____.mp3", track.getValidFileName());
    }
}
