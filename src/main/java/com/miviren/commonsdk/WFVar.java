/*
 * A process-wide static slot for the current user, which LoginTest expects to be the listener's
 * own object.
 */
package com.miviren.commonsdk;

/**
 * The signed-in user, set on each successful login.
 */
public class WFVar {
    public static WFUser user;
}
