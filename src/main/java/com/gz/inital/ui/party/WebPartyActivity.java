/*
 * Opens the page given in the "url" extra inside a WebView with JavaScript enabled and keeps every
 * link navigation in that view. The title-bar right button opens the share screen with the
 * ShareContent passed in the "data" extra, and only does so when that extra was present. Pause,
 * resume and destroy are passed on to the WebView.
 */
package com.gz.inital.ui.party;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.model.beans.ShareContent;
import com.gz.inital.ui.share.MyShareActivity;
import com.gz.inital.ui.template.BaseActivity;
import com.gz.inital.util.ActivityUtil;

import net.tsz.afinal.annotation.view.ViewInject;

public class WebPartyActivity extends BaseActivity implements OnClickListener {

	@ViewInject(id = R.id.wv_web)
	private WebView webView;

	@ViewInject(id = R.id.tv_title)
	private TextView titleView;

	/**
	 * Page to load, read from the "url" extra in initData.
	 */
	private String url;
	private String jsMessage;
	private String jsCallbackData;
	/**
	 * Parcelable from the "data" extra; it may be null, and then the share button does nothing.
	 */
	private ShareContent shareContent;

	public WebPartyActivity() {
		super(R.layout.act_web);
	}

	@Override
	protected void initData() {
		url = getIntent().getStringExtra("url");
		shareContent = getIntent().getParcelableExtra("data");
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void initView() {
		leftView.setVisibility(ImageView.VISIBLE);
		rightView.setVisibility(ImageView.VISIBLE);
		rightView.setOnClickListener(this);
		rightView.setImageResource(R.drawable.act_party_info_share_selector);
		rightView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

		});

		webView.getSettings().setJavaScriptEnabled(true);// 是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			if (null != shareContent) {
				Intent intent = new Intent(this, MyShareActivity.class);
				intent.putExtra("share", shareContent);
				ActivityUtil.startActivity(this, intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the WebView after the activity's own teardown, freeing its resources.
		webView.destroy();
	}

	class JsBridge {
		@JavascriptInterface
		public void setJsMessage(String message) {
			jsMessage = message;
		}

		public void setJsCallbackData(String data) {
			jsCallbackData = data;
		}
	}

}
