/*
 * Builds the store's list rows, each showing one group's name above a grid of that group's
 * resources. getView recycles row views through a LauncherItem holder kept as the view tag. On
 * every bind it gives the grid a fresh GridAdapter over the group's resources, and that adapter is
 * also the grid's item click listener. prefetch and resumeLoading let a scroll handler start
 * picture loading for one row and rebind all rows once scrolling stops.
 */
package com.fentalix.screensaver.view.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.PreviewGroupManager;
import com.fentalix.screensaver.controler.content.ScreenGroup;
import com.fentalix.tool.ResourceLookup;
import com.fentalix.weather.utils.DefineBroadcast;

import java.util.ArrayList;

/**
 * Rows of the store: a group's name over a grid of its resources' small pictures. Tapping a
 * resource opens it (download first when needed).
 */
public class PreviewListAdapter extends ArrayAdapter {
	private Context context;

	public PreviewListAdapter(Context context, int resource, ArrayList groups) {
		super(context, resource, groups);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LauncherItem item;
		// A new row view is inflated and its title and grid are looked up once; the holder stored
		// as the tag spares those lookups when the view is recycled.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					ResourceLookup.getLayoutId(context, "item_combain_group"), parent, false);
			item = new LauncherItem();
			item.title = (TextView) convertView.findViewById(ResourceLookup.getId(context, "combain_group_name"));
			item.itemGrid = (AdapterView) convertView.findViewById(ResourceLookup.getId(context, "combain_group_grid"));
			convertView.setTag(item);
		} else {
			item = (LauncherItem) convertView.getTag();
		}
		// The holder's id and position are overwritten on each bind, so after recycling they name
		// the row now shown; prefetch relies on position to find its group.
		ScreenGroup group = (ScreenGroup) getItem(position);
		item.id = group.getTypeId();
		item.position = position;
		item.title.setText(group.getTypeName());
		// A new grid adapter is made on every bind, so a recycled row never keeps the previous
		// group's resources or click target.
		GridAdapter grid = new GridAdapter(context, group);
		item.itemGrid.setAdapter(grid);
		item.itemGrid.setOnItemClickListener(grid);
		return convertView;
	}

	// Starts loading the small pictures of the row's group
	public void prefetch(LauncherItem item) {
		PreviewGroupManager.getInstance(context).loadPictures((ScreenGroup) getItem(item.position));
	}

	// Scrolling stopped: rebind the rows so pictures that came in meanwhile show
	public void resumeLoading() {
		notifyDataSetChanged();
	}

	static class GridAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener {
		private ScreenGroup group;

		GridAdapter(Context context, ScreenGroup group) {
			// Resource id 0 is passed because getView inflates its own cell layout instead of
			// using the ArrayAdapter default.
			super(context, 0, group.getResources());
			this.group = group;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Cells are cast to ImageView below, so the root of the item_combain_resource
				// layout must be an ImageView.
				convertView = LayoutInflater.from(getContext()).inflate(
						ResourceLookup.getLayoutId(getContext(), "item_combain_resource"), parent, false);
			}
			CommonResource resource = (CommonResource) getItem(position);
			// No picture until it is fetched
			((ImageView) convertView).setImageBitmap(
					DefineBroadcast.decodeBitmap(resource.getResourceSmallPath(), -1, -1));
			return convertView;
		}

		/**
		 * Each tap passes the tapped resource together with the type id of the group this grid was
		 * built for.
		 */
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			PreviewGroupManager.getInstance(getContext()).openResource(getContext(),
					(CommonResource) getItem(position), group.getTypeId());
		}
	}
}
