/*
 * Shows one party's details, lets the user comment, share, like, register or reschedule, and shows
 * its latest comments. onResume calls loadActivity every time the screen returns. loadActivity
 * fetches the party into the static currentParty, then fills the list header, loads comments and
 * sets the join button. Every click handler and loadComments reads currentParty, so they only work
 * after that first load has succeeded. finish returns the party to the caller and then clears the
 * static field.
 */
package com.gz.inital.ui.party;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.adapter.CommentAdapter;
import com.gz.inital.model.api.ApiService;
import com.gz.inital.model.beans.Comment;
import com.gz.inital.model.beans.Party;
import com.gz.inital.model.beans.SubmitInfo;
import com.gz.inital.model.beans.factory.PartyFactory;
import com.gz.inital.model.beans.factory.ShareContentFactory;
import com.gz.inital.model.beans.factory.SubmitInfoFactory;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.ImageLoaderHelper;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.route.UrlRouter;
import com.gz.inital.ui.comment.CommentActivity;
import com.gz.inital.ui.party.apply.ApplyManager;
import com.gz.inital.ui.party.apply.SelectPayActivity;
import com.gz.inital.ui.party.apply.SubmitActivity;
import com.gz.inital.ui.person.LoginActivity;
import com.gz.inital.ui.person.MyGoodsActivity;
import com.gz.inital.ui.person.MyGoodsDetailActivity;
import com.gz.inital.ui.share.MyShareActivity;
import com.gz.inital.ui.template.BaseActivity;
import com.gz.inital.ui.video.FullScreenActivity;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.DateUtils;
import com.gz.inital.util.JsonUtil;
import com.gz.inital.util.LogUtil;
import com.gz.inital.util.ScreenUtil;
import com.gz.inital.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 活动详情
 */
public class PartyInfoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request code for the comment screen, so onActivityResult can recognise its reply.
	 */
	private static final int REQUEST_CODE_COMMENT = 0X1104;

	@ViewInject(id = R.id.tv_comment)
	private TextView commentCountView;

	@ViewInject(id = R.id.tv_share)
	private TextView shareView;

	@ViewInject(id = R.id.tv_favourite)
	private TextView favouriteView;

	@ViewInject(id = R.id.tv_count)
	private TextView participantCountView;

	@ViewInject(id = R.id.btn_join)
	private ImageView joinButton;

	@ViewInject(id = R.id.iv_party_logo)
	private ImageView logoView;

	@ViewInject(id = R.id.ll_content)
	private LinearLayout contentLayout;

	@ViewInject(id = R.id.lv_comment)
	private ListView commentListView;

	private TextView costView;
	private TextView applyDateView;
	private TextView introductionView;
	private TextView dateView;
	private TextView titleView;
	private TextView placeView;

	private CommentAdapter commentAdapter;

	/**
	 * The party id from the "id" extra; both the detail request and the reschedule request send
	 * it.
	 */
	private String activityId;
	/**
	 * Item id from the "resignId" extra. When it is non-empty, the join button turns into a
	 * reschedule button that moves this item to the party shown here.
	 */
	private String resignId;
	/**
	 * Static, so other screens can read the party while this one is open. It is null before the
	 * first successful load and after finish.
	 */
	public static Party currentParty;

	/**
	 * ImageLoader使用
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			// 设置图片Uri为空的时候显示的图片
			.showImageForEmptyUri(R.drawable.default_party)
			// 设置图片在下载期间显示的图片
			.showImageOnLoading(R.drawable.default_party)
			// 设置下载的图片是否缓存在SD卡中
			.cacheOnDisc(true)
			// 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.default_party) // 设置图片加载/解码过程中错误时候显示的图片
			.build();

	public PartyInfoActivity() {
		super(R.layout.act_party_info);
	}

	@Override
	protected void initData() {
		activityId = getIntent().getStringExtra("id");
		resignId = getIntent().getStringExtra("resignId");
	}

	@Override
	protected void initView() {
		// titleImage and leftView belong to BaseActivity's title bar.
		titleImage.setImageResource(R.drawable.act_party_info_title);
		leftView.setVisibility(View.VISIBLE);

		// The header must be built before the adapter is set, because it is added to
		// commentListView with addHeaderView.
		initHeaderView();

		commentListView.addFooterView(createFooterView());
		commentAdapter = new CommentAdapter(new ArrayList<Comment>(), this);
		commentListView.setAdapter(commentAdapter);

	}

	private View headerView;

	private TextView createFooterView() {
		TextView view = new TextView(this);
		view.setText("更多评论");
		// The list row takes the full width, and its height is fixed at 100dp just below.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		params.height = ScreenUtil.dpToPx(100.0F);
		view.setLayoutParams(params);

		view.setTextColor(getResources().getColor(R.color.td61d1d));
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(this);
		// Takes the framework id android.R.id.text1 so that onClick handles it the same way as the
		// comment-count view.
		view.setId(android.R.id.text1);
		return view;

	}

	/**
	 * On success this fills every part of the screen. If the response is not a success, nothing
	 * changes and currentParty keeps its old value.
	 */
	private void loadActivity() {

		String url = "http://api.eventapp.example/app/activity/getActivityById";
		AjaxParams params = new AjaxParams();
		params.put("activityId", activityId);
		HttpClientHolder.getClient().get(url, params,
				new LoadingAjaxCallBack("", this, true) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						JSONObject json = ResponseParser.parse(t.toString());
						if (ResponseParser.isSuccess(json)) {
							// Replaces the static party with a new object each time the screen
							// resumes, so counts changed elsewhere are shown again.
							currentParty = PartyFactory.generateParty(json
									.optString("data"));

							ImageLoaderHelper
									.getImageLoader()
									.displayImage(
											currentParty.getTitleBarImage(),
											logoView, imageOptions);

							bindPartyInfo();

							// Runs only after currentParty is set, because loadComments sends its
							// activity id as sourceId.
							loadComments();
							currentParty.showSupportCount(favouriteView);
							currentParty.showCommentCount(commentCountView);
							participantCountView.setText("参加人数："
									+ currentParty.getParticipantCount());
							titleView.setText(getString(R.string.act_party_theme) + currentParty.getSubject());
							updateJoinButton();

						}
					}
				});

	}

	/**
	 * Picks the button image, background and clickable state from the party status; other statuses
	 * keep the red join look. A non-empty resignId only changes clickable states: Paid plus
	 * resignId gives the red reschedule image, while ActivityEnd plus resignId stays gray and
	 * cannot be clicked.
	 */
	private void updateJoinButton() {
		boolean canClick = true;
		int realRes = R.drawable.act_party_join_selector;
		int bg = R.drawable.common_botton_red;
		switch (currentParty.getActivityStatus()) {
		case WaitingForPay:
			canClick = true;
			realRes = R.drawable.act_party_join_selector;
			bg = R.drawable.common_botton_red;
			break;
		case Paid:
			canClick = true;
			realRes = R.drawable.act_party_scan_ticket_selector;
			bg = R.drawable.common_botton_red;
			break;
		case Paying:
			canClick = true;
			realRes = R.drawable.act_party_info_pay;
			bg = R.drawable.common_botton_red;
			break;
		case ActivityEnd:
			canClick = false;
			realRes = R.drawable.act_party_info_party_end;
			bg = R.drawable.common_bottom_gray;
			break;
		case RegistrationEnd:
			canClick = false;
			realRes = R.drawable.act_party_info_registion_end;
			bg = R.drawable.common_bottom_gray;
			break;
		default:
			break;
		}

		if (canClick && !TextUtils.isEmpty(resignId)) {// 改签按钮
			realRes = R.drawable.act_resign_sure_selector;
			bg = R.drawable.common_botton_red;
		}

		joinButton.setImageResource(realRes);
		joinButton.setBackgroundResource(bg);
		joinButton.setClickable(canClick);
	}

	private void initHeaderView() {
		// No parent is given when inflating, so the header's own layout params are ignored and the
		// ListView uses its defaults.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.act_party_info_header, null);

		dateView = (TextView) headerView.findViewById(R.id.tv_date);
		titleView = (TextView) headerView.findViewById(R.id.tv_party_title);
		costView = (TextView) headerView.findViewById(R.id.tv_cost);
		introductionView = (TextView) headerView
				.findViewById(R.id.tv_introduction);
		applyDateView = (TextView) headerView.findViewById(R.id.tv_apply_date);
		placeView = (TextView) headerView.findViewById(R.id.tv_place);
		// Replaces the injected contentLayout with the container inside the header, so
		// bindContents fills the header's content area.
		contentLayout = (LinearLayout) headerView.findViewById(R.id.ll_content);
		commentListView.addHeaderView(headerView);

	}

	private void bindPartyInfo() {

		// Dates are formatted with DateUtils.formatTimestampWithUnit, passing the pattern and a
		// unit argument of 1. Registration start and end are joined with a "-".
		dateView.setText(getString(R.string.act_party_date)
				+ DateUtils
						.formatTimestampWithUnit(
								currentParty.getActivityDate(),
								"yyyy年MM月dd日", 1));

		costView.setText(getString(R.string.act_party_cost)
				+ currentParty.getCost());
		introductionView.setText(currentParty.getDescs());

		String startDate = DateUtils.formatTimestampWithUnit(
				currentParty.getRegisterDateStart(), "yyyy年MM月dd日",
				1);
		String endDate = DateUtils.formatTimestampWithUnit(
				currentParty.getRegisterDateEnd(), "yyyy年MM月dd日",
				1);
		applyDateView.setText(getString(R.string.act_party_apply_date)
				+ startDate + "-" + endDate);

		placeView.setText(getString(R.string.act_party_place)
				+ currentParty.getPlace());

		bindContents();
	}

	/**
	 * Builds one act_party_info_item row per content entry; each row shows only the views its type
	 * makes visible. If the list is empty, old rows are not removed and nothing new is added.
	 */
	private void bindContents() {
		if (!currentParty.getContents().isEmpty()) {
			// Clears rows from the last load, because loadActivity runs on every onResume and
			// would otherwise add the same rows again.
			contentLayout.removeAllViews();
			for (Party.Content content : currentParty.getContents()) {
				View layout = LayoutInflater.from(this).inflate(
						R.layout.act_party_info_item, null);
				switch (content.getContentType()) {
				case Text:
					bindTextContent(content.getText(), layout);
					break;
				case Image:
					bindImageContent(content.getImage(), imageOptions, layout);
					break;
				// A video row shows its cover in the image view and puts a play icon over it;
				// tapping the icon opens the full-screen player.
				case Video:
					bindImageContent(content.getVideoCoverImage(),
							imageOptions, layout);
					bindVideoContent(content.getVideo(), layout);
					break;
				}
				contentLayout.addView(layout);
			}
		}
	}

	/**
	 * Turns the HTML into spans and swaps each URLSpan for a ClickableLinkSpan over the same range
	 * and flags. This sends link taps to UrlRouter instead of the default URLSpan view intent.
	 */
	private void bindTextContent(String text, View layout) {
		TextView contentView = (TextView) layout
				.findViewById(R.id.tv_content);

		Spanned spanned = Html.fromHtml(text);
		SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
		URLSpan[] urls = builder.getSpans(0, spanned.length(), URLSpan.class);
		for (URLSpan span : urls) {
			int start = builder.getSpanStart(span);
			int end = builder.getSpanEnd(span);
			int flags = builder.getSpanFlags(span);
			ClickableLinkSpan linkSpan = new ClickableLinkSpan(
					span.getURL());
			builder.removeSpan(span);
			builder.setSpan(linkSpan, start, end, flags);
		}

		contentView.setText(builder);
		// A TextView does not deliver ClickableSpan clicks without LinkMovementMethod.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		contentView.setVisibility(View.VISIBLE);
	}

	private void bindVideoContent(final String videoUrl, View layout) {
		final ImageView videoView = (ImageView) layout
				.findViewById(R.id.iv_play);
		videoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PartyInfoActivity.this,
						FullScreenActivity.class);
				intent.putExtra("videoUrl", videoUrl);
				ActivityUtil.startActivity(PartyInfoActivity.this, intent);
			}
		});
		videoView.setVisibility(View.VISIBLE);
	}

	private void bindImageContent(String image,
			DisplayImageOptions imageOptions, View layout) {

		ImageView imageView = (ImageView) layout
				.findViewById(R.id.iv_img);
		ImageLoaderHelper.getImageLoader().displayImage(image, imageView,
				imageOptions);
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Clicks are ignored while currentParty is null, for example before the first load has
	 * finished.
	 */
	@Override
	public void onClick(View v) {
		if (currentParty != null) {
			switch (v.getId()) {
			case R.id.tv_comment:
			case android.R.id.text1:
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("id",
						currentParty.getActivityId());
				intent.putExtra("type", currentParty.getType());
				startActivityForResult(intent, REQUEST_CODE_COMMENT);
				break;
			case R.id.tv_share:
				intent = new Intent(this, MyShareActivity.class);
				intent.putExtra("share",
						ShareContentFactory.getShareContentFromParty(
								currentParty, this));
				ActivityUtil.startActivity(this, intent);
				break;
			case R.id.tv_favourite:
				// Liking and joining need a logged-in user; if there is none, checkLoggedIn opens
				// the login screen instead.
				if (checkLoggedIn()) {
					toggleSupport();
				}

				break;
			case R.id.btn_join:
				if (checkLoggedIn()) {
					if (TextUtils.isEmpty(resignId)) {
						submitRegistration();
					} else {
						rescheduleItem();
					}
				}
				break;
			}
		}
	}

	/**
	 * Asks the server to move the item resignId to the party activityId. On success,
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing MyGoodsActivity and closes the screens above
	 * it in the task.
	 */
	private void rescheduleItem() {
		AjaxParams params = new AjaxParams();
		params.put("itemId", resignId);
		params.put("rescheduleToActivityId", activityId);
		HttpClientHolder.getClient().get(
				"http://api.eventapp.example/app/activity/myItem/reschedule", params,
				new LoadingAjaxCallBack("", this, true) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						JSONObject json = ResponseParser.parse(t.toString());
						if (ResponseParser.isSuccess(json)) {
							ToastUtils.showToast("改签成功");
							Intent intent = new Intent(PartyInfoActivity.this,
									MyGoodsActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							ActivityUtil.startActivity(PartyInfoActivity.this,
									intent);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns false, after starting LoginActivity, when ProjectApplication has no current user.
	 */
	private boolean checkLoggedIn() {
		boolean result = true;
		if (ProjectApplication.getCurrentUser() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			ActivityUtil.startActivity(this, intent);
			result = false;
		}

		return result;
	}

	@Override
	public void finish() {
		// The party list shows the party as it is now, e.g. its like count.
		if (currentParty != null) {
			// The result must be set before super.finish so the caller receives it.
			setResult(RESULT_OK, new Intent().putExtra("data", currentParty));
		}
		super.finish();
		// Cleared after finishing so the static field does not keep this party once the screen is
		// gone.
		currentParty = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_COMMENT:

				// "count" is how many comments the comment screen added. It defaults to 0 when
				// missing; the local count goes up by that much, and then the list is fetched
				// again.
				int add = data.getIntExtra("count", 0);
				currentParty.addCommentCount(add);
				currentParty.showCommentCount(commentCountView);
				loadComments();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadActivity();
	}

	/**
	 * Fetches the first page of comments (an empty lastNumber) for the current party. It replaces
	 * the adapter's items with at most the first five records.
	 */
	private void loadComments() {
		String url = "http://api.eventapp.example/app/comment/list";
		AjaxParams params = new AjaxParams();
		params.put("sourceId", currentParty.getActivityId());
		params.put("lastNumber", "");
		HttpClientHolder.getClient().get(url, params,
				new LoadingAjaxCallBack("", this, true) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						JSONObject json = ResponseParser.parse(t.toString());
						if (ResponseParser.isSuccess(json)) {
							try {
								Type type = new TypeToken<ArrayList<Comment>>() {
								}.getType();
								ArrayList<Comment> arrayList = (ArrayList<Comment>) JsonUtil
										.fromJson(json.optJSONObject("data")
												.optString("records"), type);

								// The adapter is cleared before parsing finishes. If parsing
								// throws, the list ends up empty, but it is still refreshed below.
								commentAdapter.clear();
								// 最多显示 5 条评论
								while (arrayList.size() > 5) {
									arrayList.remove(arrayList.size() - 1);
								}
								commentAdapter.getItems().addAll(arrayList);
							} catch (RuntimeException e) {
								e.printStackTrace();
								LogUtil.e(e.getMessage());
							}

							commentAdapter.notifyDataSetChanged();
						}
					}
				});

	}

	/**
	 * Fetches the user's registration state for this party and opens the next step from its pay
	 * status. Any exception while parsing or navigating is printed and the user stays on this
	 * screen.
	 */
	private void submitRegistration() {
		AjaxParams params = new AjaxParams();
		params.put("activityId", currentParty.getActivityId());

		HttpClientHolder.getClient().get(
				"http://api.eventapp.example/app/activityRegister/get", params,
				new LoadingAjaxCallBack("", this, true) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						JSONObject json = ResponseParser.parse(t.toString());
						if (ResponseParser.isSuccess(json)) {
							try {
								SubmitInfo submitInfo = SubmitInfoFactory
										.generateSubmit(json
												.optString("data"));
								if (null != submitInfo) {

									switch (submitInfo.getPayStatus()) {
									// The submit screen gets the registration data through the
									// ApplyManager singleton, so it must be stored before the
									// screen starts.
									case WaitingForPay:
										Intent intent = new Intent(
												PartyInfoActivity.this,
												SubmitActivity.class);
										ApplyManager.getInstance()
												.setSubmitInfo(submitInfo);
										ActivityUtil.startActivity(
												PartyInfoActivity.this, intent);
										break;
									// For a paid registration, the item detail opens only when the
									// server returned an item id.
									case Paid:
										if (!TextUtils.isEmpty(submitInfo
												.getItemId())) {
											intent = new Intent(
													PartyInfoActivity.this,
													MyGoodsDetailActivity.class);
											intent.putExtra(
													"data",
													submitInfo.getItemId());
											ActivityUtil.startActivity(
													PartyInfoActivity.this,
													intent);
										}

										break;
									case Paying:
										// The ticket's remaining hold time in seconds is passed to
										// the payment screen along with the cost and party
										// details.
										long remainTime = submitInfo
												.getTicketRetainDurationSeconds();
										intent = new Intent(
												PartyInfoActivity.this,
												SelectPayActivity.class);
										intent.putExtra(
												"cost",
												submitInfo.getCostInfo()
														.getCost());
										intent.putExtra(
												"remainTime",
												remainTime);
										intent.putExtra("title",
												currentParty.getSubject());
										intent.putExtra("content",
												currentParty.getDescs());
										intent.putExtra(
												"id",
												currentParty.getActivityId());
										ActivityUtil.startActivity(
												PartyInfoActivity.this, intent);
										break;

									default:
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * The current state is read before the request: an item the user has not liked sends a like,
	 * and a liked item sends an unlike. On success the flag flips and the count becomes the
	 * server's totalCount.
	 */
	private void toggleSupport() {
		AjaxParams params = new AjaxParams();
		params.put("sourceId", currentParty.getActivityId());
		params.put("sourceType", currentParty.getType());

		LoadingAjaxCallBack callback = new LoadingAjaxCallBack("", this, true) {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				JSONObject json = ResponseParser.parse(t.toString());
				if (ResponseParser.isSuccess(json)) {
					JSONObject data = json.optJSONObject("data");

					boolean isSupported = currentParty.isSupported();
					currentParty.changeSupport(!isSupported,
							data.optInt("totalCount"));
					currentParty.showSupportCount(favouriteView);
				}
			}
		};
		ApiService.vote(!currentParty.isSupported(), params, callback);
	}

	/**
	 * Link span that opens its stored URL through UrlRouter with this activity as context.
	 */
	private class ClickableLinkSpan extends ClickableSpan {
		private String url;

		ClickableLinkSpan(String url) {
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
		}

		@Override
		public void onClick(View widget) {
			// 在这里处理链接点击
			UrlRouter.getInstance().route(url, PartyInfoActivity.this).launch(null);
		}
	}
}
