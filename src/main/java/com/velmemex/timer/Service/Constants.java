/*
 * App-wide switches and keys: the ad switch, the foreground service actions and its notification
 * id.
 */
package com.velmemex.timer.Service;

public class Constants {
    /**
     * Both tab fragments load their ad banner only when this is true.
     */
    public static final boolean ADMOB_ENABLED = true;

    public interface ACTION {
        String STARTFOREGROUND_ACTION = "com.velmemex.timer.action.startforeground";
        String STOPFOREGROUND_ACTION = "com.velmemex.timer.action.stopforeground";
    }

    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 666;
    }
}
