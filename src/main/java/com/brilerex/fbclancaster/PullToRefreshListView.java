/*
 * Adds a text header at the top of the list that follows a downward drag and, once the drag passes
 * the pull distance on release, calls the listener's onRefresh. It stays in the refreshing state,
 * ignoring new pulls, until onRefreshComplete.
 */
package com.brilerex.fbclancaster;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose header, pulled down from the top of the list past its pull distance, asks its
 * listener to refresh; onRefreshComplete puts the header back.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	OnRefreshListener onRefreshListener;
	TextView header;
	int pullDistance;
	float startY = -1;
	boolean refreshing = false;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels; at a density of 2.0 that is 120 px.
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		header.setText("Pull to refresh");
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// A pull starts only with the header in sight
			startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if(startY >= 0 && !refreshing){
				int pulled = (int) (event.getY() - startY);
				// The header grows at half the finger's speed: a pull of 200 px gives 100 px of
				// padding, and an upward drag is held at 0.
				header.setPadding(0, Math.max(pulled / 2, 0), 0, 0);
				header.setText(pulled > pullDistance ? "Release to refresh" : "Pull to refresh");
			}
			break;
		case MotionEvent.ACTION_UP:
			if(startY >= 0 && !refreshing){
				header.setPadding(0, 0, 0, 0);
				// Decided by the full distance, not the halved padding.
				if(event.getY() - startY > pullDistance){
					refreshing = true;
					header.setText("Loading...");
					if(onRefreshListener != null){
						onRefreshListener.onRefresh();
					}
				}
			}
			startY = -1;
			break;
		}
		// Always passes the event on, so the list still scrolls.
		return super.onTouchEvent(event);
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText("Pull to refresh");
	}
}
