/*
 * Bmob record holding an update notice (title, message, url), a vip_id and two flags. MarketOpener
 * reads vip_id from the record that MyApplication.getMusicUpdate returns. The flags are boxed
 * Booleans, so their getters return null when a record lacks the value, and unboxing that in a
 * condition throws NullPointerException.
 */
package com.melratec.mp3musicfreedownloader.MusicBean;

import cn.bmob.v3.BmobObject;

public class MusicUpdate extends BmobObject {
    private String title;
    private String message;
    private String url;
    private String vip_id;
    /**
     * Null here means the value was absent, which a plain boolean could not express.
     */
    private Boolean update;
    private Boolean constraint;

    public void setVip_id(String vip_id) {
        this.vip_id = vip_id;
    }

    public String getVip_id() {
        return vip_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setConstraint(Boolean constraint) {
        this.constraint = constraint;
    }

    public Boolean getConstraint() {
        return constraint;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setUpdate(Boolean update) {
        this.update = update;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getUpdate() {
        return update;
    }

    public String getUrl() {
        return url;
    }
}
