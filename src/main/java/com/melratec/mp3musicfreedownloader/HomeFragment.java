package com.melratec.mp3musicfreedownloader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

/**
 * The SEARCH tab: a search field, and the results of the last search below it on the engine that
 * MainActivity was started with.
 */
public class HomeFragment extends Fragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        EditText searchField = view.findViewById(R.id.search_field);
        // Each submit replaces search_container's child with a new SearchFragment2 for the trimmed
        // query. engineId is read at submit time, so the host must be MainActivity.
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            int engineId = ((MainActivity) getActivity()).engineId;
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.search_container, SearchFragment2.newInstance(engineId, v.getText().toString().trim()))
                    .commit();
            // Returns true for any actionId, so every editor action counts as a search.
            return true;
        });
        return view;
    }
}
