/*
 * Shows the comments attached to one source and lets a logged-in user add one. The source id and
 * type come from the launching intent's "id" and "type" extras. List requests send the id with the
 * inherited lastNumber cursor, and each response either replaces the list when the cursor is empty
 * or appends a page. A successful post clears the cursor and the input, reloads from the first
 * page, and reports the running count of posted comments as the activity result.
 */
package com.gz.inital.ui.comment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.adapter.CommentAdapter;
import com.gz.inital.model.api.ApiService;
import com.gz.inital.model.beans.Comment;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.template.BaseListActivity;
import com.gz.inital.util.JsonUtil;
import com.gz.inital.util.LogUtil;
import com.gz.inital.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CommentActivity extends BaseListActivity implements View.OnClickListener {

	@ViewInject(id = R.id.et_comment)
	EditText commentInput;

	private String sourceId = "";
	private String sourceType = "";
	/**
	 * Counts only the comments posted successfully while this screen is open, not the source's
	 * total; after two sends the result extra "count" is 2.
	 */
	private int commentCount = 0;

	public CommentActivity() {
		super(R.layout.act_comment);
	}

	@Override
	public void initListView() {
		titleImage.setImageResource(R.drawable.common_comment_title);
		rightView.setVisibility(View.VISIBLE);
		adapter = new CommentAdapter(new ArrayList<Comment>(), this);
		listView.setAdapter(adapter);
		loadList(false);
	}

	@Override
	public void initData() {
		sourceId = getIntent().getStringExtra("id");
		sourceType = getIntent().getStringExtra("type");
	}

	@Override
	protected void loadList(boolean showLoading) {
		AjaxParams params = new AjaxParams();
		params.put("sourceId", sourceId);
		// An empty lastNumber asks for the first page; after each non-empty page it holds the
		// cursor the server returned.
		params.put("lastNumber", lastNumber);
		requestList(params, "http://api.app.example/app/comment/list", showLoading);
	}

	@Override
	protected void onDataLoaded(JSONObject json) {
		if(!ResponseParser.isSuccess(json)){
			return;
		}
		try {
			Type type = new TypeToken<ArrayList<Comment>>() {
			}.getType();
			JSONObject data = json.optJSONObject("data");
			ArrayList<Comment> records = JsonUtil.fromJson(data.optString("records"),
					type);
			// Read before lastNumber is updated below, so it tells whether this response answers a
			// first-page request.
			boolean firstPage = TextUtils.isEmpty(lastNumber);
			if (firstPage) {
				adapter.clear();
			}
			// An empty page leaves the cursor unchanged, and the no-more toast shows only when
			// paging past the first page, so a source with no comments just shows an empty list.
			if(!records.isEmpty()){
				adapter.getItems().addAll(records);
				lastNumber = data.optString("lastNumber");
			}else if(!firstPage){
				ToastUtils
				.showToast(getString(R.string.common_has_no_more));
			}
		} catch (RuntimeException e) {
			// A missing data object or bad JSON throws above; the error is logged and the list is
			// still refreshed, without having been cleared, since clearing comes after parsing.
			e.printStackTrace();
			LogUtil.log(e.getMessage());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onLoadFailed(Throwable t, int errorNo, String strMsg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_send:
			if (ProjectApplication.checkLogin(this)) {
				// Only an empty string is rejected; input made only of spaces is sent as is.
				if (TextUtils.isEmpty(commentInput.getText().toString())) {
					ToastUtils.showToast(getString(R.string.act_comment_warn));
					return;
				} else {
					sendComment();
				}
			}
			break;
		}
	}

	public void sendComment() {
		AjaxParams params = new AjaxParams();
		params.put("sourceId", sourceId);
		params.put("sourceType", sourceType);
		params.put("content", commentInput.getText().toString());
		ApiService.submitComment(params,
				new LoadingAjaxCallBack("", this, true) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						JSONObject json = ResponseParser
								.parse(t.toString());
						if (ResponseParser.isSuccess(json)) {
							// Clearing the cursor makes the reload count as a first page, so
							// onDataLoaded clears the list and shows the new comment among fresh
							// results instead of appending.
							lastNumber = "";
							commentInput.setText("");
							loadList(true);
							Intent intent = new Intent();
							// Pre-increment makes the first successful post report 1; the result
							// is set again on each post, so the caller receives the latest count
							// when this screen closes.
							intent.putExtra("count", ++commentCount);
							setResult(RESULT_OK, intent);
						}
					}
				});
	}
}
