/*
 * Lists Baidu map points of interest with name, address and distance from the last located
 * position stored in GlobalParams. setNewList swaps in a new result list and redraws. A tag view
 * is shown on the first row only.
 */
package com.h2y.android.delivery2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.h2y.android.delivery2.GlobalParams;
import com.h2y.android.delivery2.R;

import java.util.List;

public class AroundPoiAdapter extends BaseAdapter {

    private int selected = -1;

    private Context mContext = null;

    private List<PoiInfo> mkPoiInfoList = null;

    public AroundPoiAdapter(Context context, List<PoiInfo> list) {
        this.mContext = context;
        this.mkPoiInfoList = list;
    }

    @Override
    public int getCount() {
        // This reads the list directly, whereas getItem checks for null first.
        return mkPoiInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mkPoiInfoList != null ? mkPoiInfoList.get(position) : null;
    }

    /**
     * The list reference is replaced, not copied, before the redraw. The selected value is stored
     * alongside it.
     */
    public void setNewList(List<PoiInfo> list, int selected) {
        this.mkPoiInfoList = list;
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mapview_address, null);
        }
        TextView address = BaseViewHolder.get(convertView, R.id.address);
        TextView address_details = BaseViewHolder.get(convertView, R.id.address_detail);
        TextView range = BaseViewHolder.get(convertView, R.id.range);
        address.setText(mkPoiInfoList.get(position).name);
        address_details.setText(mkPoiInfoList.get(position).address);

        // The distance is measured from each point's location to GlobalParams.latitude and
        // longitude. It therefore depends on the location fix written there elsewhere.
        double distance = DistanceUtil.getDistance(mkPoiInfoList.get(position).location,
                new LatLng(GlobalParams.latitude, GlobalParams.longitude));
        range.setText(formatRange(distance));

        // Both branches set the tag's visibility, so a recycled row never keeps the first row's
        // tag.
        if (position == 0) {
            BaseViewHolder.get(convertView, R.id.tag).setVisibility(View.VISIBLE);
        } else {
            BaseViewHolder.get(convertView, R.id.tag).setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Below 10000 metres the value is shown in whole metres, so 9876.5 becomes 9876m. From 10000
     * up, the cast happens before the division, so 12345.6 becomes 12345 / 1000 = 12, shown as
     * 12km.
     */
    private String formatRange(double range) {
        if (range < 10000) {
            return (int) range + "m";
        } else {
            return (int) range / 1000 + "km";
        }
    }
}
