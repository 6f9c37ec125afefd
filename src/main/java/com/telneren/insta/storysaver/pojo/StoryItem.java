package com.telneren.insta.storysaver.pojo;

import java.util.List;

/**
 * One item of a reel; video_versions is null for an image.
 */
public class StoryItem {
    List<MediaVersion> video_versions;
    ImageVersions image_versions2;

    public List<MediaVersion> getVideo_versions() {
        return video_versions;
    }

    public ImageVersions getImage_versions2() {
        return image_versions2;
    }
}
