/*
 * Carries one server playlist (id, name, description, image and video count) between screens as a
 * Parcelable. writeToParcel and the Parcel constructor form one contract and must keep the same
 * field order. getUrl derives the playlist's page address from the id alone.
 */
package com.callevex.videopla.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A server playlist; parcelable so it can travel as the "playlistObject" extra.
 */
public class PlaylistObject implements Parcelable {
    private String id;
    private String name;
    private String description;
    private String image;
    private int count;

    public PlaylistObject() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, name, description,
     * image, count. Reordering either side would shift every later value into the wrong field.
     */
    protected PlaylistObject(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        count = in.readInt();
    }

    /**
     * Android rebuilds a PlaylistObject from an intent extra through this static field; Parcelable
     * requires it to be named CREATOR.
     */
    public static final Creator<PlaylistObject> CREATOR = new Creator<PlaylistObject>() {
        @Override
        public PlaylistObject createFromParcel(Parcel in) {
            return new PlaylistObject(in);
        }

        @Override
        public PlaylistObject[] newArray(int size) {
            return new PlaylistObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeInt(count);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the raw image field unchanged; AppUtils.fixUrl is what adds a scheme to
     * protocol-relative values.
     */
    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getVideoCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The playlist's page on the video server.
     */
    public String getUrl() {
        // With an unset id the link ends in the text null, because string concatenation turns a
        // null reference into that word.
        return "https://www.youtube.com/playlist?list=" + id;
    }
}
