/*
 * Mirrors the rate dialog's checkbox into the rated flag; unchecking writes false again, so
 * hasRated follows the last state.
 */
package com.nw.common;

import android.content.Context;
import android.widget.CompoundButton;

final class RatedCheckListener implements CompoundButton.OnCheckedChangeListener {

    private Context context;

    RatedCheckListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AdPrefs.setBooleanPref(context, AdPrefs.Strings.KEY_HAS_RATED, isChecked);
    }
}
