/*
 * Common base for the list adapters here. It holds the backing list, the context and one
 * item-click listener. It gives subclasses helpers for building image-loader options, reusing a
 * row view and wiring a click that reports the row position. Subclasses supply getView, while
 * count and item lookup come from the list and each row's position doubles as its id.
 */
package com.gz.inital.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected OnItemClickListener onItemClickListener;
    protected ArrayList<T> items;
    protected Context context;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * With defaultId -1 no empty-URI or failure drawable is set, as GoodsAdapter, MyPartyAdapter
     * and ResignAdapter do. Any other id is shown in both cases. The builder is returned unbuilt
     * so callers can add memory caching or a displayer before build().
     */
    protected DisplayImageOptions.Builder createOptionsBuilder(int defaultId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (defaultId != -1) {
            builder.showImageForEmptyUri(defaultId);
            builder.showImageOnFail(defaultId);
        }
        // Decodes with integer subsampling and 16-bit RGB_565 pixels (two bytes each, no alpha),
        // which keeps list bitmaps small.
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheOnDisc(true);
        return builder;
    }

    protected BaseListAdapter(ArrayList<T> data, Context context) {
        // The given list is stored, not copied, so addItem and clear act on the caller's list.
        items = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void addItem(T data) {
        // Null is skipped. Neither this nor clear calls notifyDataSetChanged, so callers refresh
        // the view themselves.
        if (data != null) {
            items.add(data);
        }
    }

    public void clear() {
        items.clear();
    }

    protected View inflateItemView(View convertView, int resId) {
        View view = convertView;
        // Inflates only when no recycled view is given. A recycled row keeps its tag, so the
        // ViewHolder lookups cached on it are reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(resId, null);
        }
        return view;
    }

    protected void bindClickListener(View view, final int position) {
        // Each bind replaces the view's previous listener, so a recycled view reports the position
        // it was last bound to. The adapter's listener is read at click time, so setting it later
        // still takes effect.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick2(v, position);
                }
            }
        });
    }
}
