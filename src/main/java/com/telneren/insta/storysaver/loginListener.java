/*
 * Declares two no-argument callbacks: one for login success, one for logout.
 */
package com.telneren.insta.storysaver;

public interface loginListener {
    void onSuccess();
    void onLogOut();
}
