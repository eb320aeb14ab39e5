/*
 * Supplies grid cells from an array of drawable resource ids and reuses inflated item views
 * through a holder stored in each view's tag. Each cell shows its image, plus a lock icon that
 * depends on its position and the add-masks purchase flag.
 */
package com.brinera.zombiefacedbooth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GridViewAdapter extends BaseAdapter {
	private Context _context;
	private Integer[] _data;
	private LayoutInflater mInflater;

	public GridViewAdapter(Context context, Integer[] data) {
		_context = context;
		_data = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return _data.length;
	}

	@Override
	public Object getItem(int position) {
		return _data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;

		// A null convertView means there is no recycled view, so the layout is inflated and both
		// child lookups are cached in the holder; recycled views skip findViewById.
		if (convertView == null) {
			holder = new HolderView();

			convertView = mInflater.inflate(R.layout.item_grid, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_grid_image);
			holder.lock = (ImageView) convertView
					.findViewById(R.id.item_grid_lock);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		holder.image.setImageResource(_data[position]);

		// The lock shows only past the free count and before add-masks is bought; if
		// MASKS_FOR_FREE were 6, positions 0 to 5 never lock and position 6 locks until IsAddMasks
		// is true.
		holder.lock
				.setVisibility(position >= ApplicationProductConstant.MASKS_FOR_FREE
						&& !ApplicationProductConstant.IsAddMasks ? View.VISIBLE
						: View.GONE);

		return convertView;
	}

	private class HolderView {
		ImageView image;
		ImageView lock;
	}
}
