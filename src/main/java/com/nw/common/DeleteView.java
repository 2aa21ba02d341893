/*
 * A dismiss button whose touch hides its parent frame and postpones the ad through AdPrefs. It
 * returns false, so it does not consume the event.
 */
package com.nw.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DeleteView extends ImageView {

	public DeleteView(Context context) {
		super(context);
	}

	public DeleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeleteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		try {
            // Assumes the parent is a FrameLayout such as AdLayout; any other parent lands in the
            // catch.
            FrameLayout adLayout = (FrameLayout)getParent();
            adLayout.setVisibility(GONE);
            AdPrefs.postponeAd(getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// the event is not consumed
		return false;
	}

}
