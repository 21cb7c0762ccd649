/*
 * Holds one user playlist as read back from storage: id, name, cover image and video count. The
 * constructor sets all four, and only the name can change afterwards through setName, so the count
 * stays at its value from construction.
 */
package com.callevex.videopla.model;

/**
 * A playlist the user made, as stored in mPlaylistTable.
 */
public class MyPlayListObject {
    private int playlistId;
    private String name;
    private String image;
    private int countVideo;

    public MyPlayListObject(int playlistId, String name, String image, int countVideo) {
        this.playlistId = playlistId;
        this.name = name;
        this.image = image;
        this.countVideo = countVideo;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public int getCountVideo() {
        return countVideo;
    }
}
