/*
 * Holds a fixed app-wide constant, the notification id.
 */
package com.renvilio.voterockit.common;

public final class AppConfiguration {

    /**
     * Notification id.
     */
    public static final int NOTIFICATION_ID = 100;
}
