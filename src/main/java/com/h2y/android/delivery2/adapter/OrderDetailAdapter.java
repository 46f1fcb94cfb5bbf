/*
 * Shows the goods of one order, each row with specification, title, price, quantity and a picture.
 * Pictures load asynchronously through Universal Image Loader's shared ImageLoader, using one set
 * of display options built once in the constructor and reused for every row.
 */
package com.h2y.android.delivery2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.model.Ordergood;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter{

    private Context context;
    private List<Ordergood> good;
    private boolean is_gift;
    private ImageLoader imageLoader;
    DisplayImageOptions options;

    public OrderDetailAdapter(Context context,List<Ordergood> good){
        this.context=context;
        this.good=good;
        imageLoader = ImageLoader.getInstance();
        // load_error stands in while loading, for an empty URI and on failure; bitmaps are cached
        // in memory and on disk, RGB_565 stores two bytes per pixel instead of four with no alpha,
        // and resetting the view before loading keeps a recycled row from showing the previous
        // good's picture.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.load_error)
                .showImageForEmptyUri(R.drawable.load_error)
                .showImageOnFail(R.drawable.load_error)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
    }
    @Override
    public int getCount() {
        // Precondition: the list given to the constructor is non-null.
        return good.size();
    }

    @Override
    public Object getItem(int position) {
        return good.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=View.inflate(context,R.layout.item_shangpin,null);

        }
        TextView tv_order_specification =BaseViewHolder.get(convertView, R.id.order_spec);
        TextView tv_order_title =BaseViewHolder.get(convertView, R.id.order_name);
        TextView tv_order_price =BaseViewHolder.get(convertView, R.id.order_price);
        TextView view =BaseViewHolder.get(convertView, R.id.order_point);
        TextView tv_order_quantity =BaseViewHolder.get(convertView, R.id.order_num);
        ImageView iv_order_pic=BaseViewHolder.get(convertView, R.id.order_pic);

        tv_order_specification.setText(good.get(position).getSpecification());
        tv_order_title.setText(good.get(position).getTitle());
        // Concatenating with an empty string turns the value into text, so a number never reaches
        // the setText(int) overload, which takes a string resource ID.
        tv_order_price.setText(""+good.get(position).getPrice());
        tv_order_quantity.setText(""+good.get(position).getQuantity());
        // A null URL becomes the text "null" through this concatenation and is passed to the
        // loader as the URI.
        imageLoader.displayImage(""+good.get(position).getAvatar_url(), iv_order_pic, options);



        return convertView;
    }
}
