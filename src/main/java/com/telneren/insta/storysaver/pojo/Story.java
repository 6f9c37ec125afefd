package com.telneren.insta.storysaver.pojo;

/**
 * One user's story as it comes in the "story" extra: its reel id and the user who posted it.
 */
public class Story {
    long id;
    User user;

    public long getId() {
        return id;
    }

    public User getUser() {
        return user;
    }
}
