/*
 * Receives login results, and each call carries the params the game passed to login.
 */
package com.miviren.commonsdk;

public interface WFUserListener {
    void onLoginSuccess(WFUser user, String loginParams);

    void onLoginFailed(String reason, String loginParams);

    void onLogout(String loginParams);
}
