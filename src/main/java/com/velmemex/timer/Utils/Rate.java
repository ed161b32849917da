/*
 * Builds and shows a rate dialog entirely in code: a description, a button that opens the app's
 * store page, and a checkbox that hides the dialog on later launches. Both controls write the same
 * display-rate flag that Preferences reads, where true means the dialog should no longer appear.
 */
package com.velmemex.timer.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.timer.R;

public class Rate {
    private final static String TAG = Rate.class.getName();

    public static void show(final Context ctx){
        final Dialog dialog = new Dialog(ctx);

        String appName = ctx.getString(R.string.app_name);
        String rate = ctx.getString(R.string.rate);

        // Title
        dialog.setTitle(rate + " " + appName + " ver. " + ctx.getString(R.string.versionName));

        LinearLayout linearLayout = new LinearLayout(ctx);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(ctx);
        tv.setText(ctx.getString(R.string.rate_desc));
        tv.setPadding(20, 10, 20,0);
        linearLayout.addView(tv);

        final Button rateButton = new Button(ctx);
        rateButton.setText(rate);
        rateButton.setPadding(20, 0, 20,10);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        rateButton.setLayoutParams(params);

        // sp is final so the anonymous click listeners below can capture it.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved and the dialog dismissed before the store is launched, so
                // pressing rate counts as an opt-out even when no app can handle the market link.
                sp.edit().putBoolean(ctx.getString(R.string.pref_displayrate), true).commit();
                dialog.dismiss();
                // Open market site
                try {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ctx.getString(R.string.app_id))));
                }
                catch(Exception ex){
                    Log.e(TAG, "Cannot handle open market site: " + ex.getMessage());
                }
            }
        });
        linearLayout.addView(rateButton);

        final CheckBox cb = new CheckBox(ctx);
        cb.setText(ctx.getString(R.string.donotshowagain));
        cb.setPadding(20, 10, 20,10);
        // The checkbox starts from the stored flag, and each click writes its new checked state,
        // so unchecking it turns the dialog back on.
        cb.setChecked(sp.getBoolean(ctx.getString(R.string.pref_displayrate), false));
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putBoolean(ctx.getString(R.string.pref_displayrate), cb.isChecked()).commit();
            }
        });
        linearLayout.addView(cb);
        linearLayout.setMinimumWidth(800);

        dialog.setContentView(linearLayout);

        dialog.show();
    }
}
