/*
 * Runs a two-tab pager with a bottom player bar that plays and downloads one track at a time. A
 * sticky PlaylistBean event reaches onEvent, which fills the bar through showPlayerInfo and
 * prepares the stream in playFromUrl. When preparation finishes, onPrepared starts playback and a
 * polling thread. That thread loops while isPlaying holds and posts to progressHandler, which
 * moves the seek bar on the main thread. Song details are saved to the config preferences in
 * onDestroy and read back in onCreate when the player is already playing. Ads, analytics, a remote
 * key fetch and an update check all start in onCreate.
 */
package com.melratec.mp3musicfreedownloader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.melratec.mp3musicfreedownloader.MusicBean.MusicTrack;
import com.melratec.mp3musicfreedownloader.MusicBean.MusicUpdate;
import com.melratec.mp3musicfreedownloader.MusicBean.PlaylistBean;
import com.melratec.mp3musicfreedownloader.MusicBean.ServerConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import retrofit2.Response;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {
    /**
     * Both storage permissions are requested together, although requestStoragePermission checks
     * only the write permission before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This request code is passed with the permission request, but onRequestPermissionsResult only
     * forwards the result to super without reading it.
     */
    private static int REQUEST_PERMISSION_CODE = 1;
    private TextView nameTitleView;
    private TextView artistTitleView;
    private LinearLayout playerLayout;
    private TextView currentPositionView;
    private TextView durationView;
    public ImageView downloadButton;
    private DownloadManager downloadManager;
    /**
     * Defaults to 5 and is replaced in onCreate by the engine_id intent extra, which also falls
     * back to 5 when the extra is absent.
     */
    public int engineId = 5;
    /**
     * Written on the main thread and read by the loop in startProgressUpdates. Because it is
     * volatile, a write of false becomes visible to that loop, so the polling thread exits.
     */
    private volatile boolean isPlaying;
    private SectionsPagerAdapter pagerAdapter;
    private String musicName;
    private String musicArtist;
    private String musicDuration;
    private ImageView playButton;
    private SeekBar seekBar;
    private Animation tipAnimation;
    private ViewPager viewPager;
    private MediaPlayer mediaPlayer;
    private String intentName;
    private ImageView closeButton;
    private String packageNameExtra = "";
    private NotificationManager notificationManager;
    private String musicUrl;
    /**
     * Seek-bar position computed on the polling thread and read by progressHandler when it handles
     * message 0.
     */
    private int currentProgress;
    private int playbackFlag = 0;

    /**
     * Created as a field on the main thread, so handleMessage runs there. Message 0 copies
     * currentProgress to the seek bar and shows the elapsed time. Message 1 empties the bar once
     * polling has stopped.
     */
    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    seekBar.setProgress(currentProgress);
                    currentPositionView.setText(DurationFormatter.format(mediaPlayer.getCurrentPosition() / 1000));
                    break;
                case 1:
                    seekBar.setProgress(0);
                    break;
                default:
                    break;
            }
        }
    };

    public void requestStoragePermission() {
        // Runtime permission checks run only above API 21; at or below it, nothing is requested.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            int permission = androidx.core.app.ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                        REQUEST_PERMISSION_CODE);
            }
        }
    }

    private void fetchUpdateInfo() {

        // Fetches one MusicUpdate object by its id. A null object, which includes a failed query,
        // leaves the stored update untouched and shows nothing.
        new BmobQuery<MusicUpdate>().getObject("XkRO222P", new QueryListener<MusicUpdate>() {
            @Override
            public void done(MusicUpdate object, BmobException e) {
                if (object != null) {
                    // Stored before showUpdateIfNeeded runs, because that method reads the object
                    // back through MyApplication.getMusicUpdate().
                    MyApplication.setMusicUpdate(object);
                    showUpdateIfNeeded();
                }
            }
        });
    }

    private void fetchApiKey() {
        // The call is enqueued rather than executed, so its callbacks run later and onCreate does
        // not wait for the key.
        retrofit2.Call<ServerConfig> expressCall = ApiFactory.createMusicService(MusicApi.class)
                .getQqMusicExpress();
        expressCall.enqueue(new retrofit2.Callback<ServerConfig>() {
            @Override
            public void onResponse(retrofit2.Call<ServerConfig> call, Response<ServerConfig> response) {
                // qqVkey keeps its previous value unless isSuccessful() holds and body() has a non-empty
                // key. The failure callback leaves it unchanged.
                if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().key)) {
                    AppConstants.qqVkey = response.body().key;
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ServerConfig> call, Throwable t) {
            }
        });
    }

    private void loadAdView() {
        // Gọi AdView trong layout
        final AdView adView = findViewById(R.id.adView);
        // Request Quảng cáo hiển thị trong banner
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // The view becomes visible only from the listener's onAdLoaded() callback.
        adView.loadAd(adRequest);
        // Hiện quảng cáo
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Cho phép view của Quảng cáo hiển thị
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called from onStart and from the download button, so an interstitial that has already loaded
     * can appear on either path.
     */
    public void showInterstitialAd(){
        // The interstitial is shown only when isLoaded() returns true.
        if(MyApplication.getInterstitialAd().isLoaded()) {
            MyApplication.getInterstitialAd().show();
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Cancels notification id 0. Closing the bar, pausing, and the completion listener set in
     * restorePlayer all call this.
     */
    public void cancelNotification() {
        notificationManager.cancel(0);
    }

    /**
     * Must run before bindPlayerListeners and before any player method, because those use the view
     * fields looked up here. Both buttons start with tag 1, which togglePlayPause reads as
     * playing.
     */
    public void initPlayerViews() {
        tipAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
        tipAnimation.setInterpolator(new LinearInterpolator());
        playerLayout = findViewById(R.id.player);
        playButton = findViewById(R.id.player_play_button);
        nameTitleView = findViewById(R.id.player_name_title);
        artistTitleView = findViewById(R.id.player_artist_title);
        seekBar = findViewById(R.id.player_seek_bar);
        closeButton = findViewById(R.id.player_close_button);
        downloadButton = findViewById(R.id.player_download_button);
        currentPositionView = findViewById(R.id.current_position);
        durationView = findViewById(R.id.duration);
        downloadButton.setTag(1);
        playButton.setTag(1);
    }

    public void bindPlayerListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hidePlayer();
            }
        });
        // The toast and the interstitial come first. downloadMusic then uses musicName and
        // musicUrl as last set by onEvent, showPlayerInfo and playFromUrl.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showToast("Download started");
                showInterstitialAd();
                downloadMusic(musicName, musicUrl);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                togglePlayPause();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the bar position back to milliseconds. With a max of 100, a 200000 ms track
                // and progress 50, the seek goes to 50 * 200000 / 100 = 100000 ms.
                int progress = seekBar.getProgress();
                int mediaDuration = mediaPlayer.getDuration();
                int max = seekBar.getMax();
                mediaPlayer.seekTo(progress * mediaDuration / max);
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Sticky, so a PlaylistBean posted before registration is delivered when this activity
     * registers. It runs on the main thread because it changes views. Only the first track is
     * used, so the list must hold at least one entry.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PlaylistBean message) {
        MusicTrack track = message.list.get(0);
        musicName = track.getTitle();
        musicDuration = track.getDuration();
        musicArtist = track.getArtistName();
        showPlayerInfo(musicName, musicDuration, musicArtist);
        playFromUrl(track.getDownloadUrl());
    }

    /**
     * Puts the bar into a loading state while the stream prepares. The player is reset and
     * isPlaying is cleared so any polling loop ends. The play button pulses and ignores taps until
     * onPrepared clears the animation and makes it clickable again.
     */
    @SuppressLint("SetTextI18n")
    public void showPlayerInfo(String musicName, String musicDuration, String artistName) {
        this.musicName = musicName;
        this.musicDuration = musicDuration;
        musicArtist = artistName;
        nameTitleView.setText(musicName);
        artistTitleView.setText(artistName + " ");
        seekBar.setEnabled(false);
        mediaPlayer.reset();
        isPlaying = false;
        playButton.setImageResource(R.mipmap.ic_play);
        playButton.startAnimation(tipAnimation);
        playButton.setClickable(false);

        // The slide-in animation is attached only when the bar was hidden; a bar that is already
        // visible just gets new text.
        if (playerLayout.getVisibility() == View.GONE) {
            playerLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.player_out));
            playerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the bar when the player is already playing as the activity is created. There is no
     * preparation step here, so the controls are enabled at once and polling starts immediately.
     */
    @SuppressLint("SetTextI18n")
    private void restorePlayer(String artistName, String musicName, String musicDuration) {
        // Replaces any earlier completion listener. Unlike the listener in playFromUrl, this one
        // also cancels the notification.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                cancelNotification();
                isPlaying = false;
                playButton.setTag(0);
                playButton.setImageResource(R.mipmap.ic_play);
                seekBar.setEnabled(false);
                Log.e("setOnCompletionListener", "setOnCompletionListener");
            }
        });
        nameTitleView.setText(musicName);
        artistTitleView.setText(artistName + " " + musicDuration);
        // musicUrl is not restored on this path, so the download button is hidden.
        downloadButton.setVisibility(View.GONE);
        isPlaying = true;
        playButton.setImageResource(R.mipmap.ic_pause);
        playButton.setClickable(true);
        seekBar.setEnabled(true);
        startProgressUpdates();
        if (playerLayout.getVisibility() == View.GONE) {
            playerLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.player_out));
            playerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels notification 0 and hides the bar. isPlaying is cleared last, so the polling loop
     * exits and sends message 1 to empty the seek bar.
     */
    public void hidePlayer() {
        cancelNotification();
        playerLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.player_in));
        playerLayout.setVisibility(View.GONE);
        // Resetting stops playback, so closing the bar also ends the song and its progress thread.
        mediaPlayer.reset();
        isPlaying = false;
    }

    /**
     * Keeps url in musicUrl for the download button and shows that button. The reset is needed
     * because setDataSource requires the player to be idle.
     */
    public void playFromUrl(String url) {
        musicUrl = url;
        downloadButton.setVisibility(View.VISIBLE);
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Playback starts only in onPrepared. An IOException or IllegalStateException is logged
            // and shown in a toast, leaving the player reset and the play button disabled.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(false);
            // Unlike the listener in restorePlayer, this one only resets the controls and does not
            // cancel the notification.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    isPlaying = false;
                    playButton.setTag(0);
                    playButton.setImageResource(R.mipmap.ic_play);
                    seekBar.setEnabled(false);
                    Log.e("setOnCompletionListener", "setOnCompletionListener");
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @SuppressLint("SetTextI18n")
                public void onPrepared(MediaPlayer player) {
                    // Runs once preparation finishes. Tag 1 marks the track as playing, and the
                    // loading pulse stops. The duration label comes from the prepared track, so
                    // 215000 ms is formatted as 215 seconds.
                    playButton.setTag(1);
                    playButton.setImageResource(R.mipmap.ic_pause);
                    playButton.clearAnimation();
                    playButton.setClickable(true);
                    seekBar.setEnabled(true);
                    isPlaying = true;
                    mediaPlayer.start();
                    artistTitleView.setText(artistTitleView.getText().toString());
                    durationView.setText(DurationFormatter.format(mediaPlayer.getDuration() / 1000));
                    // isPlaying is already set to true above, so the new thread's loop runs
                    // instead of exiting at once.
                    startProgressUpdates();
                    Log.e("setOnPreparedListener", "onPrepared");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            playButton.clearAnimation();
            showToast("Playback failed");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            playButton.clearAnimation();
            showToast("Playback failed");
        }
    }

    public void togglePlayPause() {
        // Tag 1 means playing, 0 means paused
        if (((Integer) playButton.getTag()) != 1) {
            Log.e("mPlayButton", "播放");
            playButton.setTag(1);
            // A pause leaves isPlaying and its progress thread running; only a stopped one restarts.
            boolean polling = isPlaying;
            isPlaying = true;
            seekBar.setEnabled(true);
            if (!polling) {
                startProgressUpdates();
            }
            playButton.setImageResource(R.mipmap.ic_pause);
            mediaPlayer.start();
            return;
        }
        // The pause path keeps isPlaying true, so the polling thread keeps posting the unchanged
        // position until playback resumes or stops.
        cancelNotification();
        Log.e("mPlayButton", "暂停");
        playButton.setTag(0);
        playButton.setImageResource(R.mipmap.ic_play);
        mediaPlayer.pause();
    }

    /**
     * Maps the position in milliseconds to the seek-bar range using long arithmetic. With a max of
     * 100, a position of 30000 and a duration of 120000, the result is (3000000 + 1) / 120000 =
     * 25. A zero duration throws ArithmeticException, which is caught, so 0 is returned.
     */
    public int getPlaybackProgress() {
        long currentPosition = mediaPlayer.getCurrentPosition();
        long mediaDuration = mediaPlayer.getDuration();
        long maxDuration = seekBar.getMax();
        long progress = 0;
        try {
            progress = ((maxDuration * currentPosition) + 1L) / mediaDuration;
        } catch (Exception ignored) {
        }
        return (int) progress;
    }

    /**
     * Starts a new thread on every call, so callers check or set isPlaying first. Each thread
     * polls about every 10 ms and exits once isPlaying is false.
     */
    public void startProgressUpdates() {
        new Thread() {
            public void run() {
                while (isPlaying) {
                    // An interrupt is only logged; the loop goes on and checks isPlaying again.
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Progress is computed off the main thread, but views are changed only through
                    // progressHandler.
                    currentProgress = getPlaybackProgress();
                    progressHandler.sendEmptyMessage(0);
                }
                progressHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Returns the text before the last File.separator. "/a/b/c.mp3" gives "/a/b", and a path with
     * no separator gives an empty string.
     */
    public static String getParentDirectory(String originPath) {
        // The input is returned unchanged when TextUtils.isEmpty(originPath) is true.
        if (TextUtils.isEmpty(originPath)) {
            return originPath;
        }
        int lastSlash = originPath.lastIndexOf(File.separator);
        if (lastSlash == -1) {
            return "";
        }
        return originPath.substring(0, lastSlash);
    }

    public static boolean createDirectory(String path) {
        // Appending "//" makes the last separator the final character. With the "/" separator,
        // "/x/Music" yields "/x/Music/", so the whole path is created and not just its parent.
        String parentDirectory = getParentDirectory(path + "//");
        if (TextUtils.isEmpty(parentDirectory)) {
            return false;
        }
        File file = new File(parentDirectory);
        boolean success = true;
        // An existing directory counts as success; otherwise the result is whatever mkdirs
        // reports.
        if (file.exists() && file.isDirectory()) {
            return success;
        }
        if (!file.mkdirs()) {
            success = false;
        }
        return success;
    }

    /**
     * The boolean returned by createDirectory is not checked. Any exception from parsing, building
     * or enqueueing the request is logged and shown as a toast. The system download notification
     * reports completion.
     */
    public void downloadMusic(String musicName, String musicUrl) {
        try {
            createDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath());
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(musicUrl));
            // The name is sanitised and given ".mp3", then saved in the public Music directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, toFileName(musicName) + ".mp3");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.allowScanningByMediaScanner();
            downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Download failed");
        }
    }

    /**
     * String.valueOf turns a null name into the text "null". Slashes of either kind become
     * underscores, so "a/b" becomes "a_b" and cannot add directory levels.
     */
    private static String toFileName(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_');
    }

    /**
     * Writes the three values that onCreate reads back when it restores a playing track without
     * intent extras. apply() saves them in the background.
     */
    private void saveSongInfo() {
        SharedPreferences.Editor editor = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        editor.putString("music_artist", musicArtist);
        editor.putString("music_name", musicName);
        editor.putString("music_time", musicDuration);
        editor.apply();
    }

    /**
     * Runs from the update query callback. The isFinishing check keeps the dialog from opening on
     * an activity that is closing. getMusicUpdate() must be non-null, which fetchUpdateInfo
     * ensures by storing the object first.
     */
    private void showUpdateIfNeeded() {
        if (MyApplication.getMusicUpdate().getUpdate() && !isFinishing()) {
            RateDialogs.showPromotionDialog(this);
        }
    }

    /**
     * Back either opens the rating dialog and keeps the activity, or falls through to the default
     * back handling.
     */
    private void handleBackPress() {
        if (RateDialogs.shouldShowRating(this)) {
            RateDialogs.showRateDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Cấu hình Umeng analytics
        UMConfigure.init(this, AppConstants.umengAppKey, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Đăng ký sự kiện eventbus
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Load quảng cáo lên
        loadAdView();

        // Both requests run asynchronously, so their results arrive after onCreate returns.
        fetchApiKey();
        fetchUpdateInfo();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The player comes from MediaPlayerHolder.getInstance() instead of being created here. Its
        // isPlaying() state decides below whether the bar is restored.
        mediaPlayer = MediaPlayerHolder.getInstance();
        packageNameExtra = getIntent().getStringExtra("app_packagename");
        engineId = getIntent().getIntExtra("engine_id", 5);
        intentName = getIntent().getStringExtra("name");
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        viewPager = findViewById(R.id.container);
        // ViewPager treats a limit below 1 as 1, so one page on each side is still kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        initPlayerViews();
        bindPlayerListeners();

        findViewById(R.id.remove_ads).setOnClickListener(this::openRemoveAdsPage);

        // When the player is already playing, the details come from the intent extras if a name
        // extra exists. Otherwise they come from the config preferences that saveSongInfo wrote,
        // where missing keys read as empty strings.
        if (mediaPlayer.isPlaying()) {
            if (getIntent().getStringExtra("name") != null) {
                musicArtist = getIntent().getStringExtra("artist");
                musicName = getIntent().getStringExtra("name");
                musicDuration = getIntent().getStringExtra("time");
                restorePlayer(musicArtist, musicName, musicDuration);
            } else {
                musicName = getSharedPreferences("config", Context.MODE_PRIVATE).getString("music_name", "");
                musicArtist = getSharedPreferences("config", Context.MODE_PRIVATE).getString("music_artist", "");
                musicDuration = getSharedPreferences("config", Context.MODE_PRIVATE).getString("music_time", "");
                restorePlayer(musicArtist, musicName, musicDuration);
            }
        }
    }

    private void openRemoveAdsPage(View v){
        MarketOpener.openMarket(this);
    }

    /**
     * The interstitial is offered each time the activity becomes visible, before the superclass
     * onStart runs.
     */
    @Override
    protected void onStart() {
        showInterstitialAd();
        super.onStart();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the request repeats while write access is still not granted.
        requestStoragePermission();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Song details are saved before EventBus unregistration, so a later onCreate can restore the
     * bar.
     */
    protected void onDestroy() {
        saveSongInfo();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onBackPressed() {
        handleBackPress();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Remove-ads consumes the selection by returning true. Privacy policy starts a view intent and
     * then still passes the item to super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_remove_ads) {
            MarketOpener.openMarket(this);
            return true;
        }
        if (id == R.id.action_privacy_policy) {
            Uri privacyPolicy = Uri.parse("https://policy.example/privacy/");
            startActivity(new Intent(Intent.ACTION_VIEW, privacyPolicy));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies two fragments for the tabs wired in onCreate. Positions other than 0 and 1 return
     * null, but they are not requested because getCount returns 2.
     */
    public class SectionsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public SectionsPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return HomeFragment.newInstance();
                case 1:
                    return new SearchFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SEARCH";
                case 1:
                    return "DOWNLOADS";
            }
            return null;
        }
    }

}
