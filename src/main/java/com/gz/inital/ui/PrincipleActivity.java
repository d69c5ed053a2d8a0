package com.gz.inital.ui;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.model.api.ApiService;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.template.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class PrincipleActivity extends BaseActivity {

    @ViewInject(id = R.id.wv_web)
    private WebView webView;
    @ViewInject(id = R.id.iv_left)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.rl_title_container)
    private RelativeLayout titleContainer;

    private String title;

    public PrincipleActivity() {
        super(R.layout.act_web,false);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("data");
    }

    @Override
    protected void initView() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleContainer.setBackgroundResource(R.drawable.common_title_bg);
        if (title.equals("合作免责声明")) {
            titleView.setText("免责条款");
        }else{
            titleView.setText(title);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "_"
                + getPackageName());
        webSettings.setSupportMultipleWindows(true);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);// 支持js效果
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setDomStorageEnabled(true);
        loadText(title);

    }

    private void loadText(String key) {
        ApiService.getSettingText("MudRun" + key, new LoadingAjaxCallBack("",this,true){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                JSONObject jsonObject = ResponseParser.parse(o.toString());
                if (ResponseParser.isSuccess(jsonObject)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        String content = data.optString("text");
                        webView.loadDataWithBaseURL("",content,"text/html","UTF-8","");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:

                break;
            default:
                break;
        }
    }

}
