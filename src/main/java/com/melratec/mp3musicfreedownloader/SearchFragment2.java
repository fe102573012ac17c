/*
 * Searches one of six remote music APIs for a song name and lets the user play or download each
 * result. The API is chosen by an engine index from the fragment arguments. search() clears the
 * shared results list and sends one asynchronous request; the matching callback turns that
 * service's records into MusicTrack rows, appends them to results and attaches SearchAdapter,
 * which reads the same list. Tapping a row posts a one-track PlaylistBean on the default EventBus,
 * and the download button saves the file under the public Music folder through OkGo while a
 * progress dialog is shown. Rows with channel 2 or 6 and no download URL first fetch their file
 * link with a second request.
 */
package com.melratec.mp3musicfreedownloader;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.melratec.mp3musicfreedownloader.MusicBean.DatasetResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.MusicTrack;
import com.melratec.mp3musicfreedownloader.MusicBean.PlayResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.PlaylistBean;
import com.melratec.mp3musicfreedownloader.MusicBean.QqSearchResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.SearchResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.SoundCloudTrack;
import com.melratec.mp3musicfreedownloader.MusicBean.Track;
import com.melratec.mp3musicfreedownloader.MusicBean.XiamiResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.jamendo.JamendoSearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Create it through newInstance: onCreateView passes musicName straight to search(), which calls
 * equals on it, so a missing name argument ends in a NullPointerException.
 */
public class SearchFragment2 extends Fragment {

    /**
     * Shows either the no-results text or the network-error text; when clickable, a tap reruns the
     * last query.
     */
    private TextView warningText;
    private RecyclerView recyclerView;
    /**
     * Spins indeterminately from the moment search() starts until one of the search callbacks
     * stops it.
     */
    private CircularProgressBar progressBar;
    /**
     * One adapter is reused across searches; it renders the results field directly rather than a
     * copy.
     */
    private SearchAdapter searchAdapter;

    /**
     * Latest search request for each engine; search() replaces only the field that belongs to the
     * current engineId before enqueuing it.
     */
    private Call<DatasetResponse<Track>> trackListCall;
    private Call<SoundCloudTrack[]> soundCloudCall;
    private Call<JamendoSearchResponse> jamendoCall;
    private Call<QqSearchResponse> qqCall;
    private Call<XiamiResponse> kugouCall;
    private Call<SearchResponse> baiduCall;
    /**
     * Rebuilt on every download tap from the tapped row's track; choice 0 downloads downloadUrl1,
     * and choices 1 and 2 open the store page.
     */
    private MaterialDialog.Builder qualityDialog;

    /**
     * Captured in onCreate and used as the context for dialogs, toasts and layout managers, and
     * for the action-bar title.
     */
    private AppCompatActivity activity;

    /**
     * Last non-empty query; both the retry tap on the warning text and a spinner change rerun
     * search with it.
     */
    private String musicName;
    private String pageNumber = "1";


    /**
     * Index of the search engine; selects which API search() queries.
     */
    private int engineId = 0;


    private List<Object> placeholderItems;


    /**
     * Packs the engine index and query under ARG_ENGINEID and ARG_MUSICNAME, the same keys
     * onCreate reads back.
     */
    @SuppressLint("ValidFragment")
    static SearchFragment2 newInstance(int searchEngineId, String musicName) {
        SearchFragment2 fragment = new SearchFragment2();
        Bundle args = new Bundle();
        args.putString("ARG_MUSICNAME", musicName);
        args.putInt("ARG_ENGINEID", searchEngineId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Shared by search(), every search callback, the adapter and playTrack. Adapter positions are
     * indexes into this list, so search() follows each clear with notifyDataSetChanged.
     */
    private ArrayList<MusicTrack> results = new ArrayList<>();



    /**
     * Resets the list UI, then sends one asynchronous query to the engine chosen by engineId;
     * Retrofit delivers the callback later on the main thread, and that callback fills results. An
     * engineId outside 0 to 5 matches no case, so nothing is sent and the progress bar keeps
     * spinning.
     */
    private void search(String name) {

        if (results != null) {
            results.clear();
        }
        warningText.setVisibility(View.GONE);
        activity.getSupportActionBar().setTitle(name);
        progressBar.setIndeterminate(true);
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter learns that the list is empty before the new request goes out, so the
        // RecyclerView never binds positions left over from the previous results.
        recyclerView.removeAllViews();
        searchAdapter.notifyDataSetChanged();
        // An empty name is still sent to the engine but does not replace the stored query, so a
        // later retry tap repeats the last real name.
        if (!name.equals("")) {
            musicName = name;
        }
        switch (engineId) {

            // Each case keeps its Call and enqueues a callback for that service's response shape.
            // The callbacks tag rows with a channel that playTrack and the download button test:
            // case 0 gives 4, case 1 gives 6, case 2 gives 5, case 3 gives 1, case 4 gives 2 and
            // case 5 gives 3.
            case 0:
                qqCall = ApiFactory.createQqMusicService(MusicApi.class).searchQq(name);
                qqCall.enqueue(new QqSearchCallback());
                break;
            case 1:
                baiduCall = ApiFactory.createBaiduService(MusicApi.class).searchBaidu(name);
                baiduCall.enqueue(new BaiduSearchCallback());
                break;
            case 2:
                kugouCall = ApiFactory.createXiamiService(MusicApi.class).searchXiami(name);
                kugouCall.enqueue(new KugouSearchCallback());
                break;
            case 3:
                // Engines 3 and 4 ask for 50 results and pass their service key from AppConstants;
                // engine 5 sends only a client id and the name.
                jamendoCall = ApiFactory.createJamendoService(MusicApi.class).searchJamendo(AppConstants.jamendoClientId, 50, name, 0);
                jamendoCall.enqueue(new JamendoSearchCallback());
                break;
            case 4:
                trackListCall = ApiFactory.createFreeMusicArchiveService(MusicApi.class).searchTracks(AppConstants.freeMusicArchiveApiKey, 50, name, 1);
                trackListCall.enqueue(new TrackListSearchCallback());
                break;
            case 5:
                soundCloudCall = ApiFactory.createSoundCloudService(MusicApi.class).searchSoundCloud(AppConstants.soundCloudClientId, name);
                soundCloudCall.enqueue(new SoundCloudSearchCallback());
                break;
        }
    }



    /**
     * Hides the list and shows the message; need makes the text tappable, and a tap reruns
     * search(musicName) through the listener set in initViews. Network errors pass true; empty
     * results pass false, so they offer no retry.
     */
    public void showMessage(String message, boolean need) {
        recyclerView.setVisibility(View.GONE);
        warningText.setText(message);
        warningText.setClickable(need);
        warningText.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before search(), which uses warningText, recyclerView and progressBar without null
     * checks.
     */
    private void initViews(View view) {
        warningText = view.findViewById(R.id.tv_warning_message);
        recyclerView = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progress);
        // A clickable view consumes the touches that land on it, so taps on the progress bar do
        // not reach views underneath.
        progressBar.setClickable(true);
        warningText.setVisibility(View.GONE);

        // The retry uses the stored query, not the text on screen.
        warningText.setOnClickListener(v -> search(musicName));

        Spinner spinner = view.findViewById(R.id.spinner1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner's first layout reports the item it starts on; that is not a pick, and a
            // second search then would add its rows to the first one's.
            private int pickedPosition = 0;

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getResources().getStringArray(R.array.search_engine);
                // Choosing the position already in effect does nothing, so only a real change to
                // the selection starts a new search.
                if (position == pickedPosition) {
                    return;
                }
                pickedPosition = position;
                // With no query yet there is nothing to rerun; TextUtils.isEmpty treats null and
                // the empty string alike.
                if (!TextUtils.isEmpty(musicName)){
                    search(musicName);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    /**
     * Reads the arguments once: engineId defaults to 0 and musicName stays null when the bundle
     * lacks them. The adapter is created here, so it already exists when onCreateView runs the
     * first search.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // The cast is needed because search() sets the support action bar title; a host activity
        // of any other type throws ClassCastException here.
        activity = (AppCompatActivity) getActivity();
        searchAdapter = new SearchAdapter();
        placeholderItems = new ArrayList<Object>();

        final Bundle bundle = getArguments();
        if (bundle != null) {
            engineId = bundle.getInt("ARG_ENGINEID", 0);
            musicName = bundle.getString("ARG_MUSICNAME");

        }
    }

    /**
     * Inflates the layout, hides the floating button, wires the views and starts the first search
     * at once. The download dialog is built afterwards, yet still before any row can be tapped.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setVisibility(View.GONE);

        initViews(view);
        search(musicName);
        // A horizontal 0 to 100 scale matches the percent that downloadProgress computes. The
        // dialog cannot be cancelled or touched away, so it stays up until onSuccess or onError of
        // the download dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("downloading...");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The item count follows results.size(), so any change to that list needs a notify call or a
     * fresh setAdapter; the search callbacks do the latter after appending.
     */
    class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

        @Override
        public SearchAdapter.SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(SearchAdapter.SearchViewHolder holder, int position) {


            bindHolder(holder, position);


        }

        public SearchViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_item, parent, false);
            return new SearchViewHolder(itemView);
        }

        /**
         * Fills one row from results.get(position) and wires three click targets. Each listener
         * keeps this position and reads results again when tapped.
         */
        @SuppressLint("SetTextI18n")
        public void bindHolder(SearchViewHolder holder, int position) {


            // Rows are numbered from one, so position 0 shows "1." and position 9 shows "10.".
            holder.tagText.setText((position + 1) + ".");
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.durationText.setText(results.get(position).getDuration());
            holder.titleText.setText(results.get(position).getTitle());
            holder.artistText.setText(results.get(position).getArtistName());
            // Glide shows ic_default_music while loading and when loading fails. Anything thrown
            // while starting the load is printed and skipped, so one bad row does not stop
            // binding. Loads are tied to the application context, not to this fragment.
            try {
                Glide.with(MyApplication.appContext)
                        .load(results.get(position).getImage())
                        .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_default_music)
                        .error(R.drawable.ic_default_music))
                        .into(holder.coverImage);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playTrack(position);
                }
            });

            holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The quality dialog is configured on every tap but shown only when engineId
                    // is 10; for any other engine the else branch below decides how to download.
                    final MusicTrack track = results.get(position);
                    StringBuilder title = new StringBuilder().append("Select Quality: ").append(track.getTitle());
                    qualityDialog = new MaterialDialog.Builder(activity);
                    qualityDialog.title(title);
                    qualityDialog.contentColorRes(R.color.dialog_content_color); //字体颜色
                    qualityDialog.positiveColorRes(R.color.colorPrimary); //正向按钮文本颜色
                    qualityDialog.items(R.array.select_quality_vip); //设置收集子项

                    qualityDialog.itemsCallback(new MaterialDialog.ListCallback() {

                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                            // Choice 0 copies downloadUrl1 into the download URL before
                            // downloading; only the engine 0 callback fills downloadUrl1. Choices
                            // 1 and 2 open the store page through MarketOpener and download
                            // nothing.
                            if (which == 0) {
                                track.setDownloadUrl(track.downloadUrl1);
                                downloadTrack(track);

                            } else if (which == 1 || which == 2) {
                                MarketOpener.openMarket(activity);
                            }
                        }
                    });

                    if (engineId == 10) {
                        qualityDialog.show();
                    } else {


                        // Channel 2 or 6 rows without a URL need a details request first; that
                        // callback builds a new MusicTrack and passes it to downloadTrack. Engine
                        // 1 rows always go this way because their search callback stores null
                        // URLs.
                        if (track.channel == 2 && TextUtils.isEmpty(track.getDownloadUrl())) {
                            ApiFactory.createFreeMusicArchiveService(MusicApi.class)
                                    .getTrack(track.id, AppConstants.freeMusicArchiveApiKey).enqueue(new TrackDownloadInfoCallback());
                        } else if (track.channel == 6 && TextUtils.isEmpty(track.getDownloadUrl())) {
                            ApiFactory.createBaiduService(MusicApi.class)
                                    .getSongPlayInfo(track.id).enqueue(new BaiduDownloadInfoCallback());
                        } else {
                            downloadTrack(track);
                        }

                    }


                }
            });

            // A tap anywhere on the row does the same as the play button.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playTrack(position);
                }
            });


        }

        @Override
        public int getItemCount() {

            return results.size();
        }

        /**
         * Looks up the search_item views once per holder, so binding only sets values.
         */
        class SearchViewHolder extends RecyclerView.ViewHolder {

            TextView artistText, titleText, tagText, durationText;
            ImageView coverImage, deleteIcon;
            LinearLayout deleteButton;
            View playLayout, downloadLayout;

            SearchViewHolder(View itemView) {
                super(itemView);
                artistText = itemView.findViewById(R.id.music_artist);
                titleText = itemView.findViewById(R.id.music_name);
                coverImage = itemView.findViewById(R.id.image_logo);
                deleteIcon = itemView.findViewById(R.id.ic_delete);
                deleteButton = itemView.findViewById(R.id.bt_delete);
                tagText = itemView.findViewById(R.id.tag);
                durationText = itemView.findViewById(R.id.time);
                playLayout = itemView.findViewById(R.id.btn_play_layout);
                downloadLayout = itemView.findViewById(R.id.btn_download_layout);

            }
        }

    }


    /**
     * Ignores taps that ClickGuard reports as rapid. Otherwise it posts the track at once, or, for
     * channel 2 or 6 rows with no URL, fetches the playable link and posts from that callback
     * instead. Playback happens in whatever subscribes to PlaylistBean.
     */
    private void playTrack(int position) {
        if (!ClickGuard.isRapidClick()) {

            ToastUtil.show("Playing...");

            MusicTrack track = results.get(position);

            if (track.channel == 2 && TextUtils.isEmpty(track.getDownloadUrl())) {
                ApiFactory.createFreeMusicArchiveService(MusicApi.class)
                        .getTrack(track.id, AppConstants.freeMusicArchiveApiKey).enqueue(new TrackPlayCallback());

            } else if (track.channel == 6 && TextUtils.isEmpty(track.getDownloadUrl())) {
                ApiFactory.createBaiduService(MusicApi.class)
                        .getSongPlayInfo(track.id).enqueue(new BaiduDownloadPlayCallback());

            } else {

                // The bean carries only this one track, so the receiver gets a single-item
                // playlist.
                PlaylistBean playbean = new PlaylistBean();
                playbean.list.add(track);
                EventBus.getDefault().post(playbean);
            }

        }
    }

    /**
     * Turns engine 3 results into channel 1 rows. It needs a successful body whose header code is
     * 0 and a non-empty results list; anything else, including an empty search, shows the
     * no-results message.
     */
    class JamendoSearchCallback implements Callback<JamendoSearchResponse> {

        @Override
        public void onResponse(Call<JamendoSearchResponse> call, Response<JamendoSearchResponse> response) {
            // Ends the spin and clears the indeterminate state that search() set; every search
            // callback does this before it checks the body.
            progressBar.progressiveStop();
            progressBar.setIndeterminate(false);
            if (response.isSuccessful()
                    && response.body() != null
                    && response.body().headers.getCode() == 0
                    && response.body().results != null
                    && response.body().results.size() > 0) {
                for (int i = 0; i < response.body().results.size(); ++i) {

                    MusicTrack item = new MusicTrack();
                    item.channel = 1;
                    item.id = response.body().results.get(i).id;
                    item.setTitle(response.body().results.get(i).name);
                    item.setArtistName(response.body().results.get(i).artist_name);
                    // Duration comes as a number and is formatted for display by
                    // DurationFormatter.
                    item.setDuration(DurationFormatter.format(response.body().results.get(i).duration));
                    item.setDownloadUrl(response.body().results.get(i).audio);
                    item.setListenUrl(response.body().results.get(i).audiodownload);
                    item.setImage(response.body().results.get(i).image);
                    results.add(item);

                }

                // Setting the layout manager and adapter again after each success makes the list
                // rebind from the newly filled results.
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(searchAdapter);


            } else {
                showMessage("No results found.", false);
            }

        }

        /**
         * Transport or parse failures leave a tappable message so the user can retry the same
         * query.
         */
        @Override
        public void onFailure(Call<JamendoSearchResponse> call, Throwable t) {
            progressBar.progressiveStop();
            progressBar.setIndeterminate(false);
            showMessage("Network error. Tap to load again.", true);
        }

    }

    /**
     * Turns the engine 5 array into channel 3 rows, using the same getDownloadurl value for both
     * the download and listen URLs; an empty array shows the no-results message.
     */
    class SoundCloudSearchCallback implements Callback<SoundCloudTrack[]> {

        @Override
        public void onResponse(Call<SoundCloudTrack[]> call, Response<SoundCloudTrack[]> response) {
            progressBar.progressiveStop();
            progressBar.setIndeterminate(false);
            if (response.isSuccessful()
                    && response.body() != null
                    && response.body().length > 0) {
                for (int i = 0; i < response.body().length; ++i) {

                    MusicTrack item = new MusicTrack();
                    item.id = response.body()[i].id;
                    item.channel = 3;
                    item.setTitle(response.body()[i].title);
                    item.setArtistName(response.body()[i].getArtist());
                    item.setDuration(DurationFormatter.format(response.body()[i].getDuration()));
                    item.setDownloadUrl(response.body()[i].getDownloadurl());
                    item.setListenUrl(response.body()[i].getDownloadurl());
                    item.setImage(response.body()[i].artwork_url);
                    results.add(item);

                }

                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(searchAdapter);


            } else {
                showMessage("No results found.", false);
            }

        }

        @Override
        public void onFailure(Call<SoundCloudTrack[]> call, Throwable t) {
            progressBar.progressiveStop();
            progressBar.setIndeterminate(false);
            showMessage("Network error. Tap to load again.", true);
        }

    }


    /**
     * Turns the engine 4 dataset into channel 2 rows; duration is stored as given, without
     * DurationFormatter. When a row's download URL is empty, playTrack and the download button
     * later fetch the track by id.
     */
    class TrackListSearchCallback implements Callback<DatasetResponse<Track>> {

        @Override
        public void onResponse(Call<DatasetResponse<Track>> call, Response<DatasetResponse<Track>> response) {
            progressBar.progressiveStop();
            progressBar.setIndeterminate(false);
            if (response.isSuccessful()
                    && response.body() != null
                    && response.body().getDataset().size() > 0) {
                for (int i = 0; i < response.body().getDataset().size(); ++i) {

                    MusicTrack item = new MusicTrack();
                    item.id = response.body().getDataset().get(i).getId();
                    item.channel = 2;
                    item.setTitle(response.body().getDataset().get(i).getTitle());
                    item.setArtistName(response.body().getDataset().get(i).getArtistName());
                    item.setDuration(response.body().getDataset().get(i).getDuration());
                    item.setDownloadUrl(response.body().getDataset().get(i).getDownloadUrl());
                    item.setListenUrl(response.body().getDataset().get(i).getDownloadUrl());
                    item.setImage(response.body().getDataset().get(i).getImage());
                    results.add(item);

                }

                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(searchAdapter);


            } else {
                showMessage("No results found.", false);
            }

        }

        @Override
        public void onFailure(Call<DatasetResponse<Track>> call, Throwable t) {
            progressBar.progressiveStop();
            progressBar.setIndeterminate(false);
            showMessage("Network error. Tap to load again.", true);
        }

    }


    /**
     * Answers the details request that playTrack sends for channel 2 rows lacking a URL. It
     * rebuilds the track from the full record, with getFileUrl as the download URL and
     * getListenUrl as the listen URL, then posts it for playback.
     */
    class TrackPlayCallback implements Callback<Track> {

        @Override
        public void onResponse(Call<Track> call, Response<Track> response) {
            if (response.isSuccessful()
                    && response.body() != null) {

                MusicTrack track = new MusicTrack();
                track.id = response.body().getId();
                track.channel = 2;
                track.setTitle(response.body().getTitle());
                track.setArtistName(response.body().getArtistName());
                track.setDuration(response.body().getDuration());
                track.setDownloadUrl(response.body().getFileUrl());
                track.setListenUrl(response.body().getListenUrl());
                track.setImage(response.body().getImage());
                track.setDownloadUrl(response.body().getFileUrl());
                track.setListenUrl(response.body().getListenUrl());

                PlaylistBean playbean = new PlaylistBean();
                playbean.list.add(track);
                EventBus.getDefault().post(playbean);

            } else {
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(Call<Track> call, Throwable t) {
            Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same mapping as TrackPlayCallback, but the rebuilt track goes to downloadTrack. A failed
     * request shows the download-failure toast; an unsuccessful or empty response shows a plain
     * "Error".
     */
    class TrackDownloadInfoCallback implements Callback<Track> {

        @Override
        public void onResponse(Call<Track> call, Response<Track> response) {
            if (response.isSuccessful()
                    && response.body() != null) {

                MusicTrack track = new MusicTrack();
                track.id = response.body().getId();
                track.channel = 2;
                track.setTitle(response.body().getTitle());
                track.setArtistName(response.body().getArtistName());
                track.setDuration(response.body().getDuration());
                track.setDownloadUrl(response.body().getFileUrl());
                track.setListenUrl(response.body().getListenUrl());
                track.setImage(response.body().getImage());
                track.setDownloadUrl(response.body().getFileUrl());
                track.setListenUrl(response.body().getListenUrl());
                downloadTrack(track);

            } else {
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
            }


        }

        @Override
        public void onFailure(Call<Track> call, Throwable t) {
            ToastUtil.show("Download failed or no sound quality");
        }

    }

    /**
     * Answers the play-info request for channel 6 downloads. songinfo supplies the id, title,
     * artist and image, and bitrate.file_link supplies the file that downloadTrack fetches.
     */
    class BaiduDownloadInfoCallback implements Callback<PlayResponse> {

        @Override
        public void onResponse(Call<PlayResponse> call, Response<PlayResponse> response) {
            if (response.isSuccessful()
                    && response.body() != null
                    && response.body().songinfo != null) {

                MusicTrack track = new MusicTrack();
                track.id = response.body().songinfo.song_id;
                track.channel = 6;
                track.setTitle(response.body().songinfo.title);
                track.setArtistName(response.body().songinfo.author);
                track.setDownloadUrl(response.body().bitrate.file_link);
                track.setListenUrl(response.body().bitrate.file_link);
                track.setImage(response.body().songinfo.pic_small);
                downloadTrack(track);

            } else {
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(Call<PlayResponse> call, Throwable t) {
            ToastUtil.show("Download failed or no sound quality");
        }

    }


    /**
     * Same mapping as BaiduDownloadInfoCallback, but posts a single-track PlaylistBean for
     * playback instead of downloading.
     */
    class BaiduDownloadPlayCallback implements Callback<PlayResponse> {

        @Override
        public void onResponse(Call<PlayResponse> call, Response<PlayResponse> response) {
            if (response.isSuccessful()
                    && response.body() != null
                    && response.body().songinfo != null) {

                MusicTrack track = new MusicTrack();

                track.id = response.body().songinfo.song_id;
                track.channel = 6;
                track.setTitle(response.body().songinfo.title);
                track.setArtistName(response.body().songinfo.author);
                track.setDownloadUrl(response.body().bitrate.file_link);
                track.setListenUrl(response.body().bitrate.file_link);
                track.setImage(response.body().songinfo.pic_small);

                PlaylistBean playbean = new PlaylistBean();
                playbean.list.add(track);
                EventBus.getDefault().post(playbean);

            } else {
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<PlayResponse> call, Throwable t) {
            Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Engine 1 rows get ids and metadata but null URLs, which sends playTrack and the download
     * button down the channel 6 info-request path.
     */
    class BaiduSearchCallback implements Callback<SearchResponse> {

        @Override
        public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {

            progressBar.progressiveStop();
            progressBar.setIndeterminate(false);
            if (response.isSuccessful()
                    && response.body() != null
                    && response.body().result != null
                    && response.body().result.song_info != null
                    && response.body().result.song_info.song_list != null
                    && response.body().result.song_info.song_list.size() > 0) {

                for (int i = 0; i < response.body().result.song_info.song_list.size(); ++i) {

                    MusicTrack item = new MusicTrack();
                    item.channel = 6;
                    item.id = response.body().result.song_info.song_list.get(i).song_id;
                    item.setTitle(response.body().result.song_info.song_list.get(i).title);
                    item.setArtistName(response.body().result.song_info.song_list.get(i).author);
                    item.setDownloadUrl(null);
                    item.setListenUrl(null);
                    item.setImage(response.body().result.song_info.song_list.get(i).pic_small);
                    results.add(item);

                }

                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(searchAdapter);


            } else {
                showMessage("No results found.", false);
            }
        }

        @Override
        public void onFailure(Call<SearchResponse> call, Throwable t) {
            progressBar.progressiveStop();
            progressBar.setIndeterminate(false);
            showMessage("Network error. Tap to load again.", true);
        }

    }

    /**
     * Needs state 0 and a non-empty songs list; listen_file serves as both the download and listen
     * URL of each channel 5 row.
     */
    class KugouSearchCallback implements Callback<XiamiResponse> {

        @Override
        public void onResponse(Call<XiamiResponse> call, Response<XiamiResponse> response) {
            progressBar.progressiveStop();
            progressBar.setIndeterminate(false);
            if (response.isSuccessful()
                    && response.body() != null
                    && response.body().state == 0
                    && response.body().data != null
                    && response.body().data.songs != null
                    && response.body().data.songs.size() > 0) {

                for (int i = 0; i < response.body().data.songs.size(); ++i) {

                    MusicTrack item = new MusicTrack();
                    item.channel = 5;
                    item.id = response.body().data.songs.get(i).song_id;
                    item.setTitle(response.body().data.songs.get(i).song_name);
                    item.setArtistName(response.body().data.songs.get(i).artist_name);
                    item.setDownloadUrl(response.body().data.songs.get(i).listen_file);
                    item.setListenUrl(response.body().data.songs.get(i).listen_file);
                    item.setImage(response.body().data.songs.get(i).album_logo);
                    results.add(item);

                }

                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(searchAdapter);


            } else {
                showMessage("No results found.", false);
            }
        }

        @Override
        public void onFailure(Call<XiamiResponse> call, Throwable t) {
            progressBar.progressiveStop();
            progressBar.setIndeterminate(false);
            showMessage("Network error. Tap to load again.", true);
        }

    }

    /**
     * Needs code 0 and a non-empty song list. Each row keeps download1 to download3 in
     * downloadUrl1 to downloadUrl3, and download1 doubles as the default download and listen URL.
     */
    class QqSearchCallback implements Callback<QqSearchResponse> {

        @Override
        public void onResponse(Call<QqSearchResponse> call, Response<QqSearchResponse> response) {
            progressBar.progressiveStop();
            progressBar.setIndeterminate(false);
            if (response.isSuccessful()
                    && response.body() != null
                    && response.body().code == 0
                    && response.body().data != null
                    && response.body().data.song != null
                    && response.body().data.song.list != null
                    && response.body().data.song.list.size() > 0) {

                for (int i = 0; i < response.body().data.song.list.size(); ++i) {

                    MusicTrack item = new MusicTrack();
                    item.channel = 4;
                    item.id = response.body().data.song.list.get(i).songmid;
                    item.setTitle(response.body().data.song.list.get(i).songname);

                    // The artist falls back to the album name when the singer list is null or
                    // empty; otherwise the first singer is used.
                    if (response.body().data.song.list.get(i).singer != null && response.body().data.song.list.get(i).singer.size() > 0){
                        item.setArtistName(response.body().data.song.list.get(i).singer.get(0).name);
                    } else {
                        item.setArtistName(response.body().data.song.list.get(i).albumname);
                    }
                    item.setDownloadUrl(response.body().data.song.list.get(i).download1());
                    item.setListenUrl(response.body().data.song.list.get(i).download1());
                    item.setImage(response.body().data.song.list.get(i).getImage());
                    item.downloadUrl1 = response.body().data.song.list.get(i).download1();
                    item.downloadUrl2 = response.body().data.song.list.get(i).download2();
                    item.downloadUrl3 = response.body().data.song.list.get(i).download3();

                    results.add(item);

                }

                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(searchAdapter);


            } else {
                showMessage("No results found.", false);
            }
        }

        @Override
        public void onFailure(Call<QqSearchResponse> call, Throwable t) {
            progressBar.progressiveStop();
            progressBar.setIndeterminate(false);
            showMessage("Network error. Tap to load again.", true);
        }

    }

    /**
     * Created in onCreateView and shared by all downloads; downloadTrack shows it and only the
     * download's onSuccess and onError dismiss it.
     */
    private ProgressDialog progressDialog;



    /**
     * Shows the progress dialog and streams the track's download URL through OkGo's FileCallback
     * into the shared Music folder, under the name from getValidFileName. The request is tagged
     * with this fragment.
     */
    private void downloadTrack(MusicTrack track){

        progressDialog.show();

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath();
        String fileName = track.getValidFileName();
        OkGo.<File>get(track.getDownloadUrl())
                .tag(this)
                .execute(new FileCallback(path, fileName) {  //文件下载时，需要指定下载的文件目录和文件名
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {

                        super.onStart(request);

                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {

                        ToastUtil.show("Download Success");
                        // Exceptions from dismiss are printed and swallowed, so a dialog whose
                        // window is already gone does not crash the callback.
                        try {
                            progressDialog.dismiss();

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<File> response) {
                        super.onError(response);
                        // The same toast covers every failed transfer, so the user cannot tell a
                        // network error from a missing file.
                        ToastUtil.show("Download failed or no sound quality");
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);

                        // fraction runs from 0 to 1, so 0.425 times 100 gives 42.5, and the int
                        // cast truncates it to 42 on the dialog's 0 to 100 scale.
                        int value = (int) (progress.fraction * 100);  //获取进度信息
                        progressDialog.setProgress(value);

                    }
                });

    }


}
