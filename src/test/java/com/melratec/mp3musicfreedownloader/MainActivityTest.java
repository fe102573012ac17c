/*
 * Drives MainActivity through start-up, the player bar, the download button, the store and policy
 * links, the rating prompt on back, re-creation while music plays, and the update prompt. It uses
 * AppTest's start helpers and the stub server. Playback is started as the DOWNLOADS tab starts it:
 * by posting a one-track PlaylistBean on EventBus and idling the main looper. MediaPlayerHolder's
 * player is shared across activities, so tests read it directly, and AppTest resets it before each
 * test.
 */
package com.melratec.mp3musicfreedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melratec.mp3musicfreedownloader.MusicBean.MusicTrack;
import com.melratec.mp3musicfreedownloader.MusicBean.MusicUpdate;
import com.melratec.mp3musicfreedownloader.MusicBean.PlaylistBean;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MainActivityTest extends AppTest {

    /**
     * Downloads and the player's data source are both checked against this URL.
     */
    private static final String URL = "http://api.xiami.com/audio/1005.mp3";

    @Test
    public void startShowsTabsBannerKeyAndUpdate() {
        startWithEngine(0);
        // Both the dialog and the QQ key arrive from network calls, so the test waits for each.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !AppConstants.qqVkey.isEmpty());
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("SEARCH"));
        assertTrue(texts.contains("DOWNLOADS"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version available", shadowOf(dialog).getTitle().toString());
        // The interstitial created at application start is expected not to be loaded here.
        assertFalse(MyApplication.getInterstitialAd().isLoaded());
        // Index 1 of the last permission request must be the storage write permission.
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE",
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
    }

    private void play(String title) {
        MusicTrack track = new MusicTrack();
        track.setTitle(title);
        track.setArtistName("The Lanterns");
        track.setDownloadUrl(URL);
        PlaylistBean bean = new PlaylistBean();
        bean.list.add(track);
        EventBus.getDefault().post(bean);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts live threads whose class is nested in MainActivity, such as the progress threads that
     * AppTest stops through isPlaying.
     */
    private long pollingThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getEnclosingClass() == MainActivity.class).count();
    }

    /**
     * Reads which mipmap the play button's drawable came from, which tells the play and pause
     * icons apart.
     */
    private int playIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.player_play_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerBarPlaysPausesSwitchesSeeksCompletesReplaysAndCloses() {
        startWithEngine(5);
        play("Night/Day");
        MediaPlayer player = MediaPlayerHolder.getInstance();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player).getVisibility());
        assertEquals("Night/Day", text(activity.getWindow().getDecorView(), R.id.player_name_title));
        // The artist line is the artist, a space, then a time part. For a freshly posted track the
        // time part is empty, which leaves a trailing space.
        assertEquals("The Lanterns ", text(activity.getWindow().getDecorView(), R.id.player_artist_title));
        assertEquals(DataSource.toDataSource(URL), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(R.mipmap.ic_pause, playIcon());
        // AppTest's media info gives 215000 ms, which is 215 seconds and formats as 3:35.
        assertEquals("3:35", text(activity.getWindow().getDecorView(), R.id.duration));

        activity.findViewById(R.id.player_play_button).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.mipmap.ic_play, playIcon());
        activity.findViewById(R.id.player_play_button).performClick();
        assertTrue(player.isPlaying());
        activity.findViewById(R.id.player_play_button).performClick();
        activity.findViewById(R.id.player_play_button).performClick();
        activity.findViewById(R.id.player_play_button).performClick();
        // After the quick run of toggles, the test waits until exactly one polling thread is
        // alive.
        waitFor(() -> pollingThreads() == 1);
        // Posting a second track reuses the same player object read earlier.
        play("Summer Rain");
        assertTrue(player.isPlaying());
        activity.findViewById(R.id.player_play_button).performClick();
        assertFalse(player.isPlaying());
        activity.findViewById(R.id.player_play_button).performClick();

        SeekBar seekBar = activity.findViewById(R.id.player_seek_bar);
        seekBar.setProgress(500);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // 107500 ms is half of the 215000 ms duration, matching the bar set to 500.
        assertEquals(107500, shadowOf(player).getPendingSeek());

        // Completion resets the icon to play and disables seeking, and the next click restarts
        // playback.
        shadowOf(player).invokeCompletionListener();
        assertEquals(R.mipmap.ic_play, playIcon());
        assertFalse(seekBar.isEnabled());
        activity.findViewById(R.id.player_play_button).performClick();
        assertEquals(R.mipmap.ic_pause, playIcon());
        assertTrue(player.isPlaying());

        activity.findViewById(R.id.player_close_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.player).getVisibility());
        // Closing hides the bar and returns the shared player to IDLE, and the wait checks that
        // every polling thread ends.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        waitFor(() -> pollingThreads() == 0);
    }

    @Test
    public void downloadButtonQueuesTheTrackIntoMusic() {
        startWithEngine(5);
        play("Night/Day");
        activity.findViewById(R.id.player_download_button).performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(URL, shadowOf(request).getUri().toString());
        // The title "Night/Day" becomes Night_Day.mp3 through MusicTrack.getValidFileName and is
        // saved under the public Music folder.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Music/Night_Day.mp3"));
    }

    /**
     * Takes the next activity intent Robolectric recorded and returns its data URI; each call uses
     * up one intent.
     */
    private String startedUri() {
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void removeAdsOpensTheVipPageAndMenuOpensPrivacyPolicy() {
        startWithEngine(5);
        waitFor(() -> MyApplication.getMusicUpdate() != null);
        activity.findViewById(R.id.remove_ads).performClick();
        assertEquals("market://details?id=com.example.musicvip", startedUri());
        // With an update loaded, the remove-ads page comes from the update. Once the update is
        // cleared, the menu item falls back to the default VIP package.
        MyApplication.setMusicUpdate(null);
        shadowOf(activity).clickMenuItem(R.id.action_remove_ads);
        assertEquals("market://details?id=com.music.freedownloada.mp3vip", startedUri());
        shadowOf(activity).clickMenuItem(R.id.action_privacy_policy);
        assertEquals("https://policy.example/privacy/", startedUri());
    }

    @Test
    public void backAsksForARatingUntilRatedThenLeaves() {
        startWithEngine(5);
        // Back shows the rating prompt without finishing the activity.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The store page is for the app's own package id.
        assertEquals("market://details?id=com.melratec.mp3musicfreedownloader", startedUri());
        activity.onBackPressed();
        // With the flag stored, a second back finishes the activity instead of asking.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogExitFinishes() {
        startWithEngine(5);
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button finishes the activity directly.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedWhilePlayingRestoresTheBarFromExtrasThenFromSavedInfo() throws Exception {
        // The shared player is already playing before the activity starts, as after a re-creation,
        // and the extras then supply the bar's texts.
        MediaPlayer player = MediaPlayerHolder.getInstance();
        player.setDataSource(URL);
        player.prepare();
        player.start();
        start(new Intent(Intent.ACTION_MAIN).putExtra("name", "Summer Rain").putExtra("artist", "The Lanterns")
                .putExtra("time", "3:35"));
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player).getVisibility());
        assertEquals("Summer Rain", text(root, R.id.player_name_title));
        assertEquals("The Lanterns 3:35", text(root, R.id.player_artist_title));
        // stopApp ends this activity without clearing MediaPlayerHolder, which resetApp does only
        // before a test.
        stopApp();

        // Without extras, the texts come back from what the previous activity saved, and the
        // download button stays hidden for the restored track.
        start(new Intent(Intent.ACTION_MAIN));
        assertEquals("Summer Rain", text(activity.getWindow().getDecorView(), R.id.player_name_title));
        assertEquals("The Lanterns 3:35", text(activity.getWindow().getDecorView(), R.id.player_artist_title));
        assertEquals(View.GONE, activity.findViewById(R.id.player_download_button).getVisibility());
        play("Night/Day");
        // A newly posted track shows the download button again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_download_button).getVisibility());
    }

    @Test
    public void playbackProgressIsZeroWithoutADuration() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        startWithEngine(5);
        play("Silence");
        // A zero duration must give progress 0.
        assertEquals(0, activity.getPlaybackProgress());
    }

    @Test
    public void parentDirectoryAndCreateDirectory() throws Exception {
        assertNull(MainActivity.getParentDirectory(null));
        // A name without a slash gives an empty parent, and null passes through as null.
        assertEquals("", MainActivity.getParentDirectory("song.mp3"));
        assertEquals("/music/a", MainActivity.getParentDirectory("/music/a/song.mp3"));

        File base = File.createTempFile("dirs", "");
        // createTempFile makes a regular file, so no folder can be created beneath it and the call
        // returns false. Once the file is deleted, both levels are created, and a second call on
        // the existing folder still returns true.
        assertFalse(MainActivity.createDirectory(base.getPath() + "/sub"));
        base.delete();
        assertTrue(MainActivity.createDirectory(base.getPath() + "/sub"));
        assertTrue(new File(base, "sub").isDirectory());
        assertTrue(MainActivity.createDirectory(base.getPath() + "/sub"));
    }

    @Test
    public void updateBranches() throws Exception {
        startWithEngine(5);
        // The test waits for the start-up update so that it cannot replace the one set below.
        waitFor(() -> MyApplication.getMusicUpdate() != null);
        MusicUpdate update = new MusicUpdate();
        update.setTitle("Required update");
        update.setUrl("http://example.com/app-update");
        update.setConstraint(true);
        update.setUpdate(false);
        MyApplication.setMusicUpdate(update);
        // showUpdateIfNeeded is private, so reflection calls it on the live activity.
        java.lang.reflect.Method showUpdateIfNeeded = MainActivity.class.getDeclaredMethod("showUpdateIfNeeded");
        showUpdateIfNeeded.setAccessible(true);
        android.app.Dialog serverNotice = ShadowDialog.getLatestDialog();
        showUpdateIfNeeded.invoke(activity);
        // With update false, nothing new may show: the latest dialog stays the one captured before
        // the call.
        assertEquals(serverNotice, ShadowDialog.getLatestDialog());
        update.setUpdate(true);
        showUpdateIfNeeded.invoke(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Required update", shadowOf(dialog).getTitle().toString());
        // A constrained update cannot be cancelled, and its button opens the url while the dialog
        // stays showing.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("http://example.com/app-update", startedUri());

        // Without a vip_id the store opens the default page.
        MarketOpener.openMarket(activity);
        assertEquals("market://details?id=com.music.freedownloada.mp3vip", startedUri());
    }
}
