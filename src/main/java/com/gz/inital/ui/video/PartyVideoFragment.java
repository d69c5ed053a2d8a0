/*
 * Lists videos of type "activity" page by page and sends row taps to the detail, comment, support,
 * play and share screens. loadData sends the lastNumber cursor. onDataLoaded clears the adapter
 * when the cursor is empty, appends the returned records and advances the cursor. Each tap stores
 * selectedPosition before starting an activity for a result. onActivityResult uses that index to
 * add to the comment count or to swap in the video returned by the detail screen. Toggling support
 * needs a logged-in user; without one, the login screen opens instead.
 */
package com.gz.inital.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.adapter.OnItemClickListener;
import com.gz.inital.adapter.VideoAdapter;
import com.gz.inital.model.api.ApiService;
import com.gz.inital.model.beans.Video;
import com.gz.inital.model.beans.factory.ShareContentFactory;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.comment.CommentActivity;
import com.gz.inital.ui.person.LoginActivity;
import com.gz.inital.ui.share.MyShareActivity;
import com.gz.inital.ui.template.BaseListFragment;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.JsonUtil;
import com.gz.inital.util.LogUtil;
import com.gz.inital.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 活动视讯
 */
public class PartyVideoFragment extends BaseListFragment implements
		AdapterView.OnItemClickListener, OnItemClickListener {

	/**
	 * Index of the last tapped row, read when a started screen returns, so the list must not
	 * change order in between.
	 */
	private int selectedPosition;
	private final static int REQUEST_COMMENT = 111, REQUEST_VIDEO_DETAIL = 112;

	public PartyVideoFragment() {
		super(R.layout.frg_common_video_list, false);
	}

	@Override
	protected void initView() {

	}

	@Override
	public void setupAdapter() {
		// Starts with an empty adapter: whole-row taps reach onItemClick, and taps the adapter
		// reports on inner views reach onItemClick2. The first page is then requested.
		adapter = new VideoAdapter(new ArrayList<Video>(), getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		adapter.setOnItemClickListener(this);
		loadData();
	}

	@Override
	protected void loadData() {
		AjaxParams params = new AjaxParams();
		params.put("videoType", "activity");
		// lastNumber is the cursor from the previous page, and it is empty for the first request.
		params.put("lastNumber", lastNumber);
		requestData(params, "http://api.videoapp.example/app/video/list", false);
	}

	@Override
	protected void onDataLoaded(JSONObject response) {
		if (ResponseParser.isSuccess(response)) {
			// An empty cursor marks the first page, so old rows are cleared before the new ones
			// are added.
			boolean isFirstPage = TextUtils.isEmpty(lastNumber);
			if (isFirstPage)
				adapter.clear();
			try {
				JSONObject data = response.optJSONObject("data");
				Type type = new TypeToken<ArrayList<Video>>() {
				}.getType();
				// A missing data object makes data.optString throw NullPointerException, which is
				// caught and logged, and the adapter is still refreshed.
				ArrayList<Video> newItems = JsonUtil.fromJson(
						data.optString("records"), type);
				if (!newItems.isEmpty()) {
					adapter.getItems().addAll(newItems);
					// The cursor moves only when records arrive; an empty later page keeps it and
					// shows a no-more toast, while an empty first page shows nothing.
					lastNumber = data.optString("lastNumber");
				} else {
					if (!isFirstPage) {
						ToastUtils.showToast(getString(R.string.common_has_no_more));
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				LogUtil.e(e.getMessage());
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Load failures are ignored here.
	 */
	@Override
	protected void onLoadFailed(Throwable t, int statusCode, String strMsg) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedPosition = position;
		Video video = (Video) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), VideoInfoActivity.class);
		intent.putExtra("data", video);
		// Only this list adds the type extra party; the detail screen receives the video as a
		// Serializable under data.
		intent.putExtra("type", "party");
		getActivity().startActivityForResult(intent, REQUEST_VIDEO_DETAIL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_COMMENT:
				// Adds the count returned by the comment screen to the cached row; a missing extra
				// adds 0.
				int commentCount = data.getIntExtra("count", 0);
				Video video_comment = (Video) adapter.getItem(selectedPosition);
				video_comment.addCommentCount(commentCount);
				break;
			case REQUEST_VIDEO_DETAIL:
				// Replaces the row at selectedPosition with the video returned by the detail
				// screen, which must put one under data.
				Video video = (Video) data.getSerializableExtra("data");
				adapter.getItems().set(selectedPosition, video);

				break;
			}
			// The list redraws for any RESULT_OK, even with an unmatched request code.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick2(View view, int position) {
		selectedPosition = position;
		Video video = (Video) adapter.getItem(position);
		switch (view.getId()) {
		case R.id.tv_comment:
			Intent intent_comment = new Intent(getActivity(), CommentActivity.class);
			intent_comment.putExtra("id", video.getVideoId());
			intent_comment.putExtra("type", video.getType());
			getActivity().startActivityForResult(intent_comment, REQUEST_COMMENT);
			break;
		case R.id.tv_favourite:
			toggleSupport(video);
			break;
		case R.id.iv_play:
			//设置横屏幕播放
			Intent intent = new Intent();
			LogUtil.d(video.getWebVideoUri()+"");
			// A non-empty web Uri opens through ACTION_VIEW in whatever app handles it; otherwise
			// the in-app FullScreenActivity plays videoUri.
			if(TextUtils.isEmpty(video.getWebVideoUri())){
				intent.setClass(getActivity(), FullScreenActivity.class);
				intent.putExtra("videoUrl",video.getVideoUri());
			}else{
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri  = Uri.parse(video.getWebVideoUri());
				intent.setData(uri);
			}
			ActivityUtil.startActivity(getActivity(), intent);
			break;
		case R.id.tv_share:
			// Reuses the intent variable declared in the play case.
			intent = new Intent(getActivity(), MyShareActivity.class);
			intent.putExtra("share", ShareContentFactory.getShareContentFromVideo(video,getActivity()));
			ActivityUtil.startActivity(getActivity(), intent);
			break;
		}
	}

	private void toggleSupport(final Video video) {
		// With no current user, the login screen opens and no vote is sent.
		if (ProjectApplication.getCurrentUser() == null) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			ActivityUtil.startActivity(getActivity(), intent);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("sourceId", video.getVideoId());
			params.put("sourceType", video.getType());
			LoadingAjaxCallBack callback = new LoadingAjaxCallBack("", getActivity(),
					true) {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					JSONObject response = ResponseParser.parse(t.toString());
					if (ResponseParser.isSuccess(response)) {
						// Flips the local flag from its value when the response arrives, and takes
						// the new total from the server's totalCount.
						boolean supported = video.isSupported();
						JSONObject data = response.optJSONObject("data");
						video.changeSupported(!supported,
								data.optInt("totalCount"));
						adapter.notifyDataSetChanged();
					}
				}
			};
			// True while the video is not yet supported, so the request adds support; false
			// withdraws it.
			ApiService.vote(!video.isSupported(), params, callback);
		}
	}
}
