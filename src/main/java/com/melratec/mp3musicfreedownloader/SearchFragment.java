/*
 * Lists the audio files of the public Music folder in a RecyclerView built in code. The list
 * reloads on each resume and each time the tab becomes visible. Tapping a row wraps the file in a
 * one-track PlaylistBean and posts it on the default EventBus. The files list is the adapter's
 * only data and refresh rebuilds it in place.
 */
package com.melratec.mp3musicfreedownloader;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melratec.mp3musicfreedownloader.MusicBean.MusicTrack;
import com.melratec.mp3musicfreedownloader.MusicBean.PlaylistBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The DOWNLOADS tab: the audio files in the public Music folder, where both download paths save.
 * Tapping a row plays the file in MainActivity's player bar.
 */
public class SearchFragment extends Fragment {

    /**
     * The same list serves the fragment's whole life: refresh clears and refills it, and the
     * adapter reads it by position.
     */
    private final List<File> files = new ArrayList<>();
    private RecyclerView.Adapter<FileHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RecyclerView.Adapter<FileHolder>() {
            @Override
            public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false));
            }

            @Override
            public void onBindViewHolder(FileHolder holder, int position) {
                File file = files.get(position);
                // Row numbers start at 1, so position 0 shows "1.".
                holder.tagText.setText((position + 1) + ".");
                holder.titleText.setText(file.getName());
                // Each bind sets a new listener holding this row's file, so a recycled row never
                // plays the file it showed before.
                holder.itemView.setOnClickListener(v -> play(file));
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        };
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView has run, the adapter is null and refresh would fail, so early
        // visibility calls are ignored; onResume covers the first load.
        if (isVisibleToUser && adapter != null) {
            refresh();
        }
    }

    private void refresh() {
        files.clear();
        // Names are lowercased before the whole-name match, so "Song.MP3" passes while
        // "song.mp3.part" does not, and folders are left out. listFiles gives null when the folder
        // is missing or unreadable, which leaves the list empty.
        File[] found = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .listFiles(file -> file.isFile() && file.getName().toLowerCase().matches(".*\\.(mp3|m4a|aac|wav|ogg|flac)"));
        if (found != null) {
            // Arrays.sort orders File objects by path, so rows come in name order, with "Earlier
            // Song.mp3" before "Night_Day.mp3".
            Arrays.sort(found);
            files.addAll(Arrays.asList(found));
        }
        adapter.notifyDataSetChanged();
    }

    private void play(File file) {
        MusicTrack track = new MusicTrack();
        track.setTitle(file.getName());
        track.setArtistName("");
        // The file path goes in the download URL field, which the player takes as its data source,
        // as DownloadsTest checks. The artist is empty because a file carries none here.
        track.setDownloadUrl(file.getPath());
        PlaylistBean playbean = new PlaylistBean();
        playbean.list.add(track);
        EventBus.getDefault().post(playbean);
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView tagText, titleText;

        FileHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.tag);
            titleText = itemView.findViewById(R.id.music_name);
            // Saved files offer neither download nor delete, so both controls of the shared
            // search_item row are hidden.
            itemView.findViewById(R.id.btn_download_layout).setVisibility(View.GONE);
            itemView.findViewById(R.id.bt_delete).setVisibility(View.GONE);
        }
    }
}
