package com.telneren.insta.storysaver.pojo;

/**
 * A video version or an image candidate of an item.
 */
public class MediaVersion {
    String url;

    public String getUrl() {
        return url;
    }
}
