package com.telneren.insta.storysaver.network;

public class InstantApi {
    /**
     * Read once, from the system property instagram.api, so that runs and tests can point it at a server on
     * this machine.
     */
    public static final String BASE_URL = System.getProperty("instagram.api", "https://i.instagram.com/api/v1/");
    public static final String STORY_DETAILS = BASE_URL + "feed/reels_media/";
}
