package com.fentalix.screensaver.view.content.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Handler of WebsitePreviewCombain. 1: the adapter is set, so the wait ends and the visible rows
 * load; 2: the finger was lifted, so the queued rows refresh; 3: the small pictures of the group
 * in obj are in, so its row refreshes.
 */
class Cell extends Handler {
	private WebsitePreviewCombain activity;

	Cell(WebsitePreviewCombain combain) {
		super(Looper.getMainLooper());
		activity = combain;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.progressBar.setVisibility(View.GONE);
			activity.prefetchVisible();
			break;
		case 2:
			activity.loadPendingItems();
			break;
		case 3:
			activity.notifyItemChanged(activity, (String) msg.obj);
			break;
		}
	}
}
