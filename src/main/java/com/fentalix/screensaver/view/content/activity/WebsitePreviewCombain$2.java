package com.fentalix.screensaver.view.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

/**
 * Routes the activity's broadcasts to it. Most actions carry an id or an error code in the "value"
 * extra.
 */
class WebsitePreviewCombain$2 extends BroadcastReceiver {
	private WebsitePreviewCombain activity;

	WebsitePreviewCombain$2(WebsitePreviewCombain combain) {
		activity = combain;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("screen_resource_deleted")) {
			String id = intent.getExtras().getString("value");
			// The "-3" row is refreshed together with the affected id.
			activity.notifyItemChanged(context, "-3");
			activity.notifyItemChanged(context, id);
		} else
			if (action.equals("screen_resource_zip_loaded")) {
				String id = intent.getExtras().getString("value");
				activity.notifyItemChanged(context, "-3");
				activity.notifyItemChanged(context, id);
			} else
				if (action.equals("screen_group_loaded")) {
					activity.setupAdapter();
				} else
					if (action.equals("screen_s_preview_loaded")) {
						// Prefetches now and posts message 3 with the id after 800 ms, only once
						// the adapter exists.
						if (intent.getExtras() != null) {
							String id = intent.getExtras().getString("value");
							if (activity.adapter != null) {
								activity.prefetchVisible();
								Message message = activity.handler.obtainMessage();
								(message).what = 3;
								message.obj = id;
								activity.handler.sendMessageDelayed(message, 800);
							}
						}
					} else
						if (action.equals("inside_view_load")) {
							String location = intent.getExtras().getString("value");
							// Refreshes at once only when idle and untouched. Otherwise the id is
							// queued once, and duplicates are skipped.
							if ((activity.canLoad) && (activity.scrollIdle)) {
								activity.refreshItem(location);	
							} else if (!activity.pendingItems.contains(location))
								activity.pendingItems.add(location);

						} else
							if ("screen_web_socket_refresh".equals(action)) {
								// Reloads only when no adapter exists yet, restoring the main
								// layout first.
								if (activity.adapter == null) {
									activity.mainLayout.setVisibility(View.VISIBLE);
									activity.closedView.setVisibility(View.GONE);
									activity.errorText.setVisibility(View.GONE);
									activity.loadContent();
								}
							} else if (action.equals("download_err")) {
								String err = intent.getExtras().getString("value");
								// Only the "-5" code changes the view. download_err shows the
								// closed view, and server_err shows the error text.
								if ((err != null) && (err.equals("-5"))) {
									activity.mainLayout.setVisibility(View.GONE);
									activity.closedView.setVisibility(View.VISIBLE);
									activity.errorText.setVisibility(View.GONE);
								}
							} else if ("server_err".equals(action)) {
								String err = intent.getExtras().getString("value");
								if ((err != null) && (err.equals("-5"))) {
									activity.mainLayout.setVisibility(View.GONE);
									activity.closedView.setVisibility(View.GONE);
									activity.errorText.setVisibility(View.VISIBLE);
								}
							}
	}
}
