/*
 * Gson reads the "dataset" array into a list of T; getDataset returns null when the JSON has no
 * such key.
 */
package com.melratec.mp3musicfreedownloader.MusicBean;

import java.util.ArrayList;

public class DatasetResponse<T extends BaseBean> {

    @com.google.gson.annotations.SerializedName("dataset")
    private ArrayList<T> dataset;

    public ArrayList<T> getDataset() {
        return dataset;
    }
}
