/*
 * Shows preview groups in a list and keeps the visible rows current in response to broadcasts.
 * onCreate registers PreviewReceiver for the load and error actions, binds views and calls
 * loadContent, which either builds the adapter from PreviewGroupManager's groups or asks the
 * manager to load them; a "screen_group_loaded" broadcast then builds the adapter. Row refresh
 * requests that arrive while the list is scrolling or touched are queued in pendingItems, and
 * loadPendingItems drains them. Error broadcasts with the value "-5" replace the list with a
 * closed view or an error text.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.screensaver.controler.content.PreviewGroupManager;
import com.fentalix.screensaver.view.content.adapter.LauncherItem;
import com.fentalix.screensaver.view.content.adapter.PreviewListAdapter;
import com.fentalix.tool.ResourceLookup;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class WebsitePreviewCombain extends Activity implements
		View.OnTouchListener, AbsListView.OnScrollListener {

	ListView listView;
	PreviewListAdapter adapter;

	RelativeLayout mainLayout;
	View closedView;
	TextView errorText;

	ProgressBar progressBar;

	private Context context;

	/**
	 * Row ids whose refresh was put off. The receiver never adds a duplicate, and loadPendingItems
	 * empties the list in arrival order.
	 */
	List pendingItems;

	/**
	 * Set by onScrollStateChanged: true only when scrolling stops while an adapter exists.
	 */
	boolean canLoad = true;

	/**
	 * False from ACTION_DOWN or ACTION_MOVE on the list until ACTION_UP.
	 */
	boolean scrollIdle = true;

	// Show the loaded groups, or request them
	final void loadContent() {
		// Builds the adapter at once if groups are already loaded; otherwise the
		// "screen_group_loaded" broadcast builds it later.
		if (PreviewGroupManager.getInstance(this).getGroups().size() != 0) {
			setupAdapter();

		} else {
			PreviewGroupManager.getInstance(this).loadGroups();
		}
	}

	/**
	 * Receives message 1 after each setupAdapter, message 2 on finger lift, and message 3, delayed
	 * 800 ms, carrying a preview id.
	 */
	Handler handler = new Cell(this);

	// Refreshes the inner list of the visible row whose id matches value
	void notifyItemChanged(Context context, String value) {
		// Refreshes the whole list, then walks the attached row views by child index. On the first
		// row whose tag id equals value, it also refreshes that row's inner grid adapter. The walk
		// stops at the first missing child, since only on-screen rows exist as children.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			int count = adapter.getCount();

			for (int i = 0; i < count; i++) {
				if (listView.getChildAt(i) != null) {
					LauncherItem item = (LauncherItem) listView.getChildAt(i)
							.getTag();
					if (value.equals(item.id)) {
						ArrayAdapter adapters = (ArrayAdapter) item.itemGrid
								.getAdapter();
						if (adapters != null) {
							adapters.notifyDataSetChanged();
						}
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Rebinds every visible row whose id matches by passing the row's own view to getView as
	 * convertView, so the row redraws in place. Unlike notifyItemChanged, it does not stop at the
	 * first match.
	 */
	final void refreshItem(String value) {
		if (adapter != null) {
			int count = adapter.getCount();

			for (int i = 0; i < count; i++) {
				if (listView.getChildAt(i) != null) {
					LauncherItem item = (LauncherItem) listView.getChildAt(i)
							.getTag();
					if (value.equals(item.id)) {
						adapter.getView(item.position, listView.getChildAt(i), listView);
					}
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Runs from loadContent and on each "screen_group_loaded", so every load replaces any earlier
	 * adapter with a new one.
	 */
	final void setupAdapter() {
		ArrayList items = PreviewGroupManager.getInstance(this).getGroups();
		adapter = new PreviewListAdapter(this,
				0, items);

		listView.setAdapter(adapter);

		Message message = handler.obtainMessage();
		message.what = 1;
		handler.sendMessage(message);
	}

	/**
	 * ListView children are indexed from the first visible row: with rows 5 to 8 visible, position
	 * 6 is child 1.
	 */
	final void prefetchVisible() {
		if (listView != null) {
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();
			for (int i = start; i <= end; i++) {
				// child views are indexed from the first visible position
				if (listView.getChildAt(i - start) != null) {
					LauncherItem item = (LauncherItem) listView.getChildAt(i - start)
							.getTag();
					adapter.prefetch(item);
				}
			}
		}
	}

	// Loads the items queued while the list was being touched
	void loadPendingItems() {
		// Does nothing while a finger is on the list, so the queue keeps growing until scrollIdle
		// is true again.
		if (scrollIdle) {
			prefetchVisible();
			int size = pendingItems.size();
			if (size != 0) {
				// Each pass refreshes and removes index 0, so after size passes every id queued at
				// entry has been handled, oldest first.
				for (int i = 0; i < size; i++) {
					refreshItem((String) pendingItems.get(0));
					pendingItems.remove(0);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceLookup.getLayoutId(this, "activity_combain"));

		context = this;

		// Each action added here has a branch in PreviewReceiver.onReceive.
		IntentFilter intent = new IntentFilter();
		intent.addAction("screen_resource_deleted");
		intent.addAction("screen_group_loaded");
		intent.addAction("screen_s_preview_loaded");
		intent.addAction("screen_resource_zip_loaded");
		intent.addAction("screen_web_socket_refresh");
		intent.addAction("inside_view_load");

		intent.addAction("download_err");

		intent.addAction("server_err");

		// Registered in onCreate and unregistered in onDestroy, so broadcasts reach the activity
		// for its whole lifetime.
		registerReceiver(receiver, intent);

		// Created before onCreate returns; receiver callbacks run on the main thread after
		// onCreate, so they find it already set.
		pendingItems = new ArrayList();

		listView = (ListView) findViewById(ResourceLookup.getId(this,
				"combain_list"));
		listView.setOnScrollListener(this);

		mainLayout = (RelativeLayout) findViewById(ResourceLookup.getId(this,
				"combain_layout_main"));
		// Padding values are in pixels, so the inset varies with screen density.
		mainLayout.setPadding(10, 0, 10, 10);
		listView.setOnTouchListener(this);

		closedView = findViewById(ResourceLookup.getId(this,
				"combain_layout_website_closed"));

		errorText = (TextView) findViewById(ResourceLookup.getId(this,
				"combain_text_website_service_err"));

		progressBar = (ProgressBar) findViewById(ResourceLookup.getId(context,
				"combain_progress_wait_loadweb"));

		// Called last because setupAdapter needs listView to be bound already.
		loadContent();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as unhandled without calling super, so the base Activity key handling
		// is skipped.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		TCAgent.onResume(this);

	}

	/**
	 * Holds this activity, so the receiver can reach its fields and methods directly.
	 */
	private BroadcastReceiver receiver = new PreviewReceiver(this);

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * When scrolling stops and an adapter exists, the adapter's loading is resumed; every other
	 * state, or a missing adapter, blocks direct refreshes.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& adapter != null) {
			canLoad = true;
			adapter.resumeLoading();

		} else
			canLoad = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the list still handles the touch and scrolls normally.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			scrollIdle = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			scrollIdle = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			scrollIdle = true;

			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}
		return false;
	}

	static class PreviewReceiver extends BroadcastReceiver {
		private WebsitePreviewCombain activity;

		PreviewReceiver(WebsitePreviewCombain combain) {
			activity = combain;
		}

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both the "-3" row and the row of the affected id are refreshed.
			if (action.equals("screen_resource_deleted")) {
				String id = intent.getExtras().getString("value");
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
							// Prefetches the visible rows at once, then posts message 3 with the
							// id 800 ms later; this is skipped until the adapter exists.
							if (intent.getExtras() != null) {
								String id = intent.getExtras().getString("value");
								if (activity.adapter != null) {
									activity.prefetchVisible();
									Message message = activity.handler.obtainMessage();
									message.what = 3;
									message.obj = id;
									activity.handler.sendMessageDelayed(message, 800);
								}
							}
						} else
							if (action.equals("inside_view_load")) {
								String location = intent.getExtras().getString("value");
								// Refreshes the row at once only when scrolling is idle and no
								// finger is down; otherwise the id is queued once in pendingItems.
								if ((activity.canLoad) && (activity.scrollIdle)) {
									activity.refreshItem(location);	
								} else if (!activity.pendingItems.contains(location))
									activity.pendingItems.add(location);

							} else
								if ("screen_web_socket_refresh".equals(action)) {
									// Reloads only while no adapter exists, restoring the list
									// after a closed or error view.
									if (activity.adapter == null) {
										activity.mainLayout.setVisibility(View.VISIBLE);
										activity.closedView.setVisibility(View.GONE);
										activity.errorText.setVisibility(View.GONE);
										activity.loadContent();
									}
								} else if (action.equals("download_err")) {
									String err = intent.getExtras().getString("value");
									// Only the error value "-5" switches the view: download_err
									// shows the closed view, and server_err shows the error text.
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
}
