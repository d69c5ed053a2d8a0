/*
 * Binds Video items into rows with a thumbnail and comment, favourite and share controls. The play
 * button and the three counters report clicks with the row position through the shared listener.
 * Each row also has a header image that is hidden for the row at selectedPosition and shown for
 * the rest.
 */
package com.gz.inital.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.model.beans.Video;
import com.gz.inital.model.http.ImageLoaderHelper;

import java.util.ArrayList;

public class VideoAdapter extends BaseListAdapter {
    /**
     * Index of the row whose header is hidden. It starts at 0, the first row.
     */
    private int selectedPosition = 0;

    public VideoAdapter(ArrayList data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflateItemView(convertView, R.layout.common_video_lv_item);
        ImageView ivHeader = ViewHolder.findView(view, R.id.iv_header);
        updateSelectionIndicator(position == selectedPosition, ivHeader);
        ImageView ivLogo = ViewHolder.findView(view, R.id.iv_video_logo);
        ImageView ivPlay = ViewHolder.findView(view, R.id.iv_play);
        TextView tvComment = ViewHolder.findView(view, R.id.tv_comment);
        TextView tvFavourite = ViewHolder.findView(view, R.id.tv_favourite);
        TextView tvShare = ViewHolder.findView(view, R.id.tv_share);
        bindClickListener(ivPlay, position);
        bindClickListener(tvComment, position);
        bindClickListener(tvFavourite, position);
        bindClickListener(tvShare, position);
        Video video = (Video) getItem(position);
        // The counts and the favourite state are drawn by the Video itself.
        video.showCommentCount(tvComment);
        video.showFavouriteCount(tvFavourite);
        video.displayFavourite(tvFavourite);
        // Builds new options on every bind, with default_video as the placeholder.
        ImageLoaderHelper.getImageLoader().displayImage(video.getImageUri(), ivLogo,
                createOptionsBuilder(R.drawable.default_video).build());
        return view;
    }

    /**
     * Selected hides the header and unselected shows it, so recycled rows are reset either way.
     */
    private void updateSelectionIndicator(boolean selected, ImageView header) {
        header.setVisibility(selected ? View.GONE : View.VISIBLE);
    }
}
