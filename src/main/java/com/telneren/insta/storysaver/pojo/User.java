/*
 * The poster of a story, with numeric pk and username.
 */
package com.telneren.insta.storysaver.pojo;

public class User {
    long pk;
    String username;

    public long getPk() {
        return pk;
    }

    public String getUsername() {
        return username;
    }
}
