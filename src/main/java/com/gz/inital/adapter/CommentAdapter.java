/*
 * Binds Comment items into comment rows. The avatar, user name, creation date and text are each
 * filled by the Comment's own display methods, and the divider under the last row is hidden.
 */
package com.gz.inital.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.model.beans.Comment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class CommentAdapter extends BaseListAdapter {
    /**
     * A corner radius far beyond the avatar size rounds the corners as far as they go, giving a
     * circle for square images. The second argument is a 1-pixel margin, and avatars are also kept
     * in the memory cache.
     */
    private DisplayImageOptions imageOptions = createOptionsBuilder(R.drawable.default_user_logo).cacheInMemory(true)
            .displayer(new RoundedBitmapDisplayer(100000, 1)).build();

    public CommentAdapter(ArrayList data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflateItemView(convertView, R.layout.common_comment_lv_item);
        ImageView ivLogo = ViewHolder.findView(view, R.id.iv_person_logo);
        TextView tvName = ViewHolder.findView(view, R.id.tv_name);
        TextView tvTime = ViewHolder.findView(view, R.id.tv_time);
        TextView tvContent = ViewHolder.findView(view, R.id.tv_comment);
        View divider = ViewHolder.findView(view, R.id.view_divider);
        // Hides the divider only under the last row, and shows it on all others so recycled rows
        // are reset.
        divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        Comment comment = (Comment) getItem(position);
        comment.displayContent(tvContent);
        comment.displayUserName(tvName);
        // The creation time is shown as a date only.
        comment.displayCreated("yyyy-MM-dd", tvTime);
        comment.displayUserHead(ivLogo, imageOptions);
        return view;
    }
}
