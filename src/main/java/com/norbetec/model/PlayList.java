/*
 * Data for one playlist row: its channel, its playlist id, its title and its image URL.
 * PlayListAdapter shows the title and loads the image. The tests expect channelId and playListId
 * to travel in the intent that opens PlayListItemActivity.
 */
package com.norbetec.model;

public class PlayList {
    private String channelId;
    private String playListId;
    private String title;
    private String image;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPlayListId() {
        return playListId;
    }

    public void setPlayListId(String playListId) {
        this.playListId = playListId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
