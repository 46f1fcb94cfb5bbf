/*
 * Lists nearby places as rows showing a name, a detail address and the straight-line distance from
 * the reference point in GlobalParams. The caller supplies the list and can swap it through
 * refresh, which also redraws; getView measures each distance with Baidu's DistanceUtil and
 * formats it with formatRange.
 */
package com.h2y.android.delivery2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.h2y.android.delivery2.GlobalParams;
import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.model.LocationBean;

import java.util.List;

public class MapAddressAdapter extends BaseAdapter {

	private Context context;

	private List<LocationBean> cityPoiList;

	public MapAddressAdapter(Context context, List<LocationBean> cityPoiList) {
		this.context = context;
		this.cityPoiList = cityPoiList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so nothing is drawn until refresh supplies data.
		return null != cityPoiList ? cityPoiList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != cityPoiList ? cityPoiList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCityPoiList(List<LocationBean> cityPoiList) {
		this.cityPoiList = cityPoiList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mapview_address,
					null);
		}

		LocationBean addr = cityPoiList.get(position);

		TextView address = BaseViewHolder.get(convertView, R.id.address);
		TextView address_detail = BaseViewHolder.get(convertView,
				R.id.address_detail);
		TextView range = BaseViewHolder.get(convertView, R.id.range);
		View tag = BaseViewHolder.get(convertView, R.id.tag);
		// The tag view is hidden on every bind, recycled rows included.
		tag.setVisibility(View.GONE);

		LatLng p1 = new LatLng(addr.latitude, addr.longitude);
		// The reference point is read on every bind, so distances follow GlobalParams.latitude
		// and GlobalParams.longitude as they stand when the row is drawn.
		LatLng p2 = new LatLng(GlobalParams.latitude, GlobalParams.longitude);
		// formatRange treats this value as meters.
		double disance = DistanceUtil.getDistance(p1, p2);

		address.setText(addr.getLocName());
		range.setText(formatRange(disance));
		address_detail.setText(addr.getAddStr());

		return convertView;
	}

	/**
	 * Replaces the list and then notifies observers so rows rebind from it; setCityPoiList alone
	 * leaves rows showing old data until the next redraw.
	 */
	public void refresh(List<LocationBean> lists) {
		setCityPoiList(lists);
		notifyDataSetChanged();
	}

	/**
	 * Below 10000 the value is truncated to whole meters, e.g. 9876.5 gives "9876m"; from 10000 up
	 * integer division truncates to kilometers, e.g. 12345.0 gives 12345 / 1000 = 12 and "12km".
	 */
	private String formatRange(double range) {
		if (range < 10000) {
			return String.valueOf((int) (range)) + "m";
		} else {
			return String.valueOf((int) (range) / 1000) + "km";
		}
	}
}
