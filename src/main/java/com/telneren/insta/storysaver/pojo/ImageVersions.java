/*
 * Holds an item's image candidates; the first is the one shown.
 */
package com.telneren.insta.storysaver.pojo;

import java.util.List;

public class ImageVersions {
    List<MediaVersion> candidates;

    public List<MediaVersion> getCandidates() {
        return candidates;
    }
}
