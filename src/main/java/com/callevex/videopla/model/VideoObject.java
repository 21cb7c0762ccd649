/*
 * Holds one video of a result list and passes lists of them through intents as Parcelable, as
 * AppUtils.playVideo does with its queue. The fields are id, title, author, thumbnail, duration,
 * date, description, views, type and play count. The Parcel constructor and writeToParcel are one
 * contract: ten fields in the same order with the same widths. Changing either side alone breaks
 * every intent that carries videos.
 */
package com.callevex.videopla.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of a list; parcelable so lists can travel in intents.
 */
public class VideoObject implements Parcelable {
    private String id;
    private String title;
    private String author;
    private String thumbUrl;
    /**
     * AppUtils.formatDuration takes whole seconds; the unit kept here is whatever callers of
     * setDuration put in.
     */
    private int duration;
    private String date;
    private String description;
    /**
     * Views is a long so counts past the int range survive; AppUtils.formatCount shortens them for
     * display.
     */
    private long views;
    /**
     * New objects default to the type video. A parcel overwrites this with whatever type was
     * written, including null.
     */
    private String type = "video";
    private int playCount;

    public VideoObject() {
    }

    /**
     * Reads in writeToParcel's order. Views is the only long and is read with readLong, so
     * swapping it with an int read would misalign every field after it.
     */
    protected VideoObject(Parcel in) {
        id = in.readString();
        title = in.readString();
        author = in.readString();
        thumbUrl = in.readString();
        duration = in.readInt();
        date = in.readString();
        description = in.readString();
        views = in.readLong();
        type = in.readString();
        playCount = in.readInt();
    }

    /**
     * Lets intents, such as the player queue extra, rebuild single VideoObject instances and
     * arrays of them.
     */
    public static final Creator<VideoObject> CREATOR = new Creator<VideoObject>() {
        @Override
        public VideoObject createFromParcel(Parcel in) {
            return new VideoObject(in);
        }

        @Override
        public VideoObject[] newArray(int size) {
            return new VideoObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor, so a new field must be
        // added at the same place in both.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(thumbUrl);
        dest.writeInt(duration);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeLong(views);
        dest.writeString(type);
        dest.writeInt(playCount);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getViews() {
        return views;
    }

    public void setViews(long views) {
        this.views = views;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
}
