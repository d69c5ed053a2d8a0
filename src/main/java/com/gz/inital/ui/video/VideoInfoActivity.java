/*
 * Shows the details of one video passed in by intent: its description, cover image, favourite and
 * comment counts, and at most five comments. initData reads the extras before initView builds the
 * list with its header and footer, binds the video and loads comments. Clicks lead to the comment
 * screen, the favourite toggle, sharing, playback or sending a comment. Counts live on the shared
 * Video object and are redrawn after each change. On finish the updated video is handed back to
 * the caller as the result.
 */
package com.gz.inital.ui.video;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.adapter.CommentAdapter;
import com.gz.inital.model.api.ApiService;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.ImageLoaderHelper;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.model.beans.Comment;
import com.gz.inital.model.beans.Video;
import com.gz.inital.model.beans.factory.ShareContentFactory;
import com.gz.inital.ui.comment.CommentActivity;
import com.gz.inital.ui.share.MyShareActivity;
import com.gz.inital.ui.template.BaseActivity;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.JsonUtil;
import com.gz.inital.util.ScreenUtil;
import com.gz.inital.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 
 * 视频详情
 */
public class VideoInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Identifies the comment screen's result in onActivityResult.
	 */
	private static final int REQUEST_COMMENT = 111;
	private Video video;
	private View headerView;
	private TextView commentCountView;
	private TextView favouriteView;
	private TextView shareView;
	private TextView infoText;
	@ViewInject(id = R.id.lv_comment)
	ListView commentList;
	private ImageView logoView;
	
	private ImageView playView;
	private EditText commentInput;

	private CommentAdapter commentAdapter;
	private int pendingCount = 0;
	private String type; // party or teach

	public VideoInfoActivity() {
		super(R.layout.act_video_info);
	}

	@Override
	protected void initData() {
		// The type only picks the title image.
		type = getIntent().getStringExtra("type");
		video = (Video) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void initView() {
		// Written this way so that a null type simply falls to the teach image; any value other
		// than "party" does the same.
		if ("party".equals(type)) {
			titleImage.setImageResource(R.drawable.frg_video_party_title);
		} else {
			titleImage.setImageResource(R.drawable.frg_video_teach_title);
		}
		rightView.setVisibility(View.VISIBLE);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.act_video_info_header, null);
		commentList.addHeaderView(headerView);
		commentList.addFooterView(createFooterView());
		infoText = (TextView) findViewById(R.id.tv_info);
		commentCountView = (TextView) findViewById(R.id.tv_comment);
		commentCountView.setOnClickListener(this);
		favouriteView = (TextView) findViewById(R.id.tv_favourite);
		favouriteView.setOnClickListener(this);
		shareView = (TextView) findViewById(R.id.tv_share);
		shareView.setOnClickListener(this);
		logoView = (ImageView) findViewById(R.id.iv_video_logo);
		playView = (ImageView) findViewById(R.id.iv_play);
		playView.setOnClickListener(this);
		commentInput = (EditText) findViewById(R.id.et_comment);
		// Starts empty; loadComments fills it once the server answers.
		commentAdapter = new CommentAdapter(new ArrayList<Comment>(), this);
		commentList.setAdapter(commentAdapter);
		// bindData needs the views found above, so it must follow them.
		bindData();
		loadComments();
	}

	/**
	 * 绑定详情数据
	 */
	public void bindData() {
		infoText.setText(video.getDescs());
		video.showFavouriteCount(favouriteView);
		video.displayFavourite(favouriteView);
		video.showCommentCount(commentCountView);
		ImageLoaderHelper.getImageLoader().displayImage(video.getImageUri(), logoView);
	}

	/**
	 * 创建“更多评论”的footer
	 */
	private TextView createFooterView() {
		TextView textView = new TextView(this);
		textView.setText("更多评论");
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		// Converts 100 dp to pixels, which needs ScreenUtil's app context to be set already.
		lp.height = ScreenUtil.dpToPx(100);
		textView.setLayoutParams(lp);
		textView.setTextColor(getResources().getColor(R.color.td61d1d));
		textView.setGravity(Gravity.CENTER);
		textView.setOnClickListener(this);
		// With this id, a tap on the footer goes down the same onClick branch as the comment
		// count.
		textView.setId(android.R.id.text1);
		return textView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the comment count and the footer open the full comment screen for a result, passing
		// the video's id and type.
		case R.id.tv_comment:
		case android.R.id.text1:
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("id", video.getVideoId());
			intent.putExtra("type", video.getType());
			startActivityForResult(intent, REQUEST_COMMENT);
			break;
		case R.id.tv_favourite:
			toggleFavourite();
			break;
		case R.id.tv_share:
			intent = new Intent(this, MyShareActivity.class);
			intent.putExtra("share", ShareContentFactory.getShareContentFromVideo(video, this));
			ActivityUtil.startActivity(this, intent);
			break;
		case R.id.iv_play:
			// A non-empty web URI is handed to any app that handles ACTION_VIEW; otherwise the
			// video URI is played in FullScreenActivity.
			intent = new Intent();
			if(!TextUtils.isEmpty(video.getWebVideoUri())){
				intent.setAction(Intent.ACTION_VIEW);
				Uri contentUrl = Uri.parse(video.getWebVideoUri());
				intent.setData(contentUrl);
			}else{
				intent.setClass(this, FullScreenActivity.class);
				intent.putExtra("videoUrl", video.getVideoUri());
			}
			ActivityUtil.startActivity(this, intent);
			break;
		case R.id.iv_send:
			// Nothing is sent unless checkLogin passes; an empty input only shows a warning toast.
			if (ProjectApplication.checkLogin(this)) {
				String commentStr = commentInput.getText().toString();
				if (TextUtils.isEmpty(commentStr)) {
					ToastUtils.showToast(getString(R.string.act_comment_warn));
				} else {
					sendComment();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 点赞/取消点赞
	 */
	private void toggleFavourite() {
		AjaxParams params = new AjaxParams();
		params.put("sourceId", video.getVideoId());
		params.put("sourceType", video.getType());
		// On success the local favourite state is flipped from its value at that moment, and the
		// count is replaced by the server's totalCount. For example, unsupported becomes supported
		// with the returned total.
		LoadingAjaxCallBack callBack = new LoadingAjaxCallBack("", this, true) {
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);

				JSONObject json = ResponseParser.parse(obj.toString());
				if (ResponseParser.isSuccess(json)) {
					boolean currentIsSupport = video.isSupported();
					JSONObject data = json.optJSONObject("data");
					video.changeSupported(!currentIsSupport,
							data.optInt("totalCount"));
					video.showFavouriteCount(favouriteView);
					video.displayFavourite(favouriteView);
				}
			}
		};
		// Passes true to add a vote when the video is not yet supported, and false to remove it.
		ApiService.vote(!video.isSupported(), params, callBack);
	}

	/**
	 * 发表评论
	 */
	public void sendComment() {
		AjaxParams params = new AjaxParams();
		params.put("sourceId", video.getVideoId());
		params.put("sourceType", video.getType());
		params.put("content", commentInput.getText().toString());
		ApiService.submitComment(params, new LoadingAjaxCallBack("", this, true) {
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				JSONObject json = ResponseParser.parse(obj.toString());
				if (ResponseParser.isSuccess(json)) {
					// After a successful send the count goes up by exactly one, the input is
					// cleared, and the list is reloaded so the new comment can appear.
					video.addCommentCount(1);
					video.showCommentCount(commentCountView);
					commentInput.setText("");
					loadComments();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_COMMENT:
				// The comment screen reports how many comments it added under "count", with 0 as
				// the default. That number is added to the shown total before the list is
				// reloaded.
				int count = data.getIntExtra("count", 0);
				video.addCommentCount(count);
				video.showCommentCount(commentCountView);
				loadComments();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		// Both the back press and any other finish() call return the possibly changed video under
		// "data" with RESULT_OK, so the caller can refresh its counts and favourite state.
		Intent intent = new Intent();
		intent.putExtra("data", video);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**
	 * 加载评论列表
	 */
	private void loadComments() {
		AjaxParams params = new AjaxParams();
		params.put("sourceId", video.getVideoId());
		params.put("lastNumber", "");
		HttpClientHolder
				.getClient()
				.get("http://api.app.example/app/comment/list", params,new LoadingAjaxCallBack("", VideoInfoActivity.this,
						true) {
					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						JSONObject json = ResponseParser.parse(obj.toString());
						if (ResponseParser.isSuccess(json)) {
							try {
								Type type = new TypeToken<ArrayList<Comment>>() {
								}.getType();
								// The records string is parsed as a JSON list of comments. If it
								// or the data object fails to parse, the exception is caught and
								// the adapter is left as it was.
								ArrayList<Comment> list = JsonUtil.fromJson(
										json.optJSONObject("data").optString(
												"records"), type);
								commentAdapter.clear();
								// Keeps the first five records by dropping from the end; with 8
								// records, indices 7, 6 and 5 are removed.
								while (list.size() > 5) {
									list.remove(list.size() - 1);
								}
								commentAdapter.getItems().addAll(list);
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
							// Runs whether or not parsing succeeded, as long as the response
							// itself was a success.
							commentAdapter.notifyDataSetChanged();
						}
					}
				});
	}

}
