/*
 * Shows an ad frame only when AdPrefs says the ad is due, and adds a dismiss button to it. After
 * inflation the frame either goes GONE or adds a hidden DeleteView on its right edge. Once the
 * frame is taller than 20 px, ShowDeleteTask shows the button. A touch on the button hides the
 * frame and postpones the ad.
 */
package com.nw.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AdLayout extends FrameLayout {
	
	DeleteView deleteView;
	
	private Handler handler = new Handler();

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		if (!AdPrefs.shouldShowAd(getContext())) {
            setVisibility(GONE);
		} else {
			// deleteView stays null when the ad is not due, so the touch and size handlers below
			// do nothing.
			deleteView = new DeleteView(getContext());
			
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.RIGHT | Gravity.CENTER;
			deleteView.setLayoutParams(lp);
			int paddingValue = CommonLib.getPaddingPx();
			deleteView.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
			deleteView.setScaleType(ImageView.ScaleType.CENTER);
			deleteView.setImageResource(DrawableIds.DELETE_ICON);
			deleteView.setVisibility(GONE);
			addView(deleteView);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (deleteView != null) {
			boolean inDeleteArea = false;
			View view = deleteView;
			// A hidden button has no laid-out bounds, so only a visible one is hit.
			if (view != null && ev != null && view.getVisibility() == VISIBLE) {
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				Rect r = new Rect();
				view.getHitRect(r);
				// enlarge the touch area of the delete button by 10px on each side
				r.set(r.left - 10, r.top - 10, r.right + 10, r.bottom + 10);
				if (r.contains(x, y)) {
					inDeleteArea = true;
				}
			}
			if (inDeleteArea) {
				setVisibility(GONE);
				AdPrefs.postponeAd(getContext());
			}
		}
	    // Returns the superclass result, so the touch still reaches the children, including the
	    // button.
	    return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (h > 20) {
			// Posted rather than run inline, so the button appears after the current layout pass.
			if (deleteView != null)
				handler.post(new ShowDeleteTask(this));
		}
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
