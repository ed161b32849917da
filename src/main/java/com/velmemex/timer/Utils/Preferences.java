/*
 * Decides when the rate dialog is due by keeping a launch count in the default shared preferences.
 * Both methods do nothing once the display-rate flag is true, so the count freezes after the user
 * rates or opts out.
 */
package com.velmemex.timer.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velmemex.timer.R;

public class Preferences {
    /* Start Counter */
    private final static int SHOW_RATE_FREQ = 5;

    public boolean checkStartCounter(Context ctx){
        boolean result = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        boolean rateEnabled = !sp.getBoolean(ctx.getString(R.string.pref_displayrate), false);
        if (rateEnabled){
            // Show the rate dialog on every SHOW_RATE_FREQ-th start
            int cnt = sp.getInt(ctx.getString(R.string.pref_startcounter), 0) ;
            // Counts 5 and 10 give true, while 0, 6 or 9 give false; the cnt > 0 test keeps a
            // first launch from showing the dialog.
            result = cnt > 0 && cnt % SHOW_RATE_FREQ == 0;
        }
        return result;
    }

    public void increaseStartCounter(Context ctx){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        boolean rateEnabled = !sp.getBoolean(ctx.getString(R.string.pref_displayrate), false);
        if (rateEnabled){
            // Increase counter

            int cnt = sp.getInt(ctx.getString(R.string.pref_startcounter), 0) ;
            cnt = cnt+1;
            sp.edit().putInt(ctx.getString(R.string.pref_startcounter), cnt).commit();
        }

    }

}
