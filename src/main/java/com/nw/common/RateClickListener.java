/*
 * Positive-button handler of the rate dialog; it opens the app's market page whichever button
 * index arrives.
 */
package com.nw.common;

import android.content.Context;
import android.content.DialogInterface;

final class RateClickListener implements DialogInterface.OnClickListener {

    private Context context;

    RateClickListener(Context context) {
        this.context = context;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CommonLib.openMarket(context);
    }
}
