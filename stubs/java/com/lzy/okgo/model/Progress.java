// Stand-in for OkGo's progress model: see com.lzy.okgo.OkGo.
package com.lzy.okgo.model;

public class Progress {
    /** Share of the download done, 0..1. */
    public float fraction;
}
