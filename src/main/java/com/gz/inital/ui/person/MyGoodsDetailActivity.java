/*
 * Shows one of the user's registered items. initData reads the item id from the data extra and
 * requests its detail, and the callback stores the parsed GoodsDetail and fills the labels. A
 * worker thread then renders the item's QR code into a bitmap, which the handler puts on screen.
 * goodsDetail stays null until that request succeeds, so the resign button and the share click
 * check it before using it.
 */
package com.gz.inital.ui.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.model.beans.GoodsDetail;
import com.gz.inital.model.beans.factory.GoodsDetailFactory;
import com.gz.inital.model.beans.factory.ShareContentFactory;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.share.MyShareActivity;
import com.gz.inital.ui.template.BaseActivity;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.BitmapUtils;
import com.gz.inital.util.DateUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 *@todo:我的物品的详情信息
 */
public class MyGoodsDetailActivity extends BaseActivity{

    @ViewInject(id = R.id.tv_date) private TextView dateView;
    @ViewInject(id = R.id.tv_place) private TextView placeView;
    @ViewInject(id = R.id.tv_introduction) private TextView descView;
    @ViewInject(id = R.id.tv_count) private TextView countView;
    @ViewInject(id = R.id.tv_cost) private TextView costView;
    @ViewInject(id = R.id.tv_apply_date) private TextView applyDateView;
    @ViewInject(id = R.id.tv_party_title) private TextView titleView;
    @ViewInject(id = R.id.tv_discount_code) private TextView discountCodeView;
    @ViewInject(id = R.id.tv_state) private TextView stateView;
    @ViewInject(id = R.id.tv_qr_code) private TextView qrCodeTextView;
    @ViewInject(id = R.id.iv_qr_code) private ImageView qrCodeImageView;

    /**
     * Null until the loadGoodsDetail callback succeeds, which is the only place it is set.
     */
    private GoodsDetail goodsDetail;
    private String itemId;

    public MyGoodsDetailActivity() {
        super(R.layout.act_my_goods_detail);
    }

    @Override
    protected void initData() {
        // Both list screens put the item id under this data key.
        itemId = getIntent().getStringExtra("data");
        loadGoodsDetail();
    }

    @Override
    protected void initView() {
        titleImage.setImageResource(R.drawable.act_my_goods_title);
        rightView.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.act_my_goods_detail_resign));
        rightText.setTextColor(getResources().getColor(R.color.t999999));
        rightText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The detail loads asynchronously, so a tap before it arrives does nothing instead
                // of opening ResignActivity without an item id.
                if (goodsDetail != null)
                {
                    Intent intent = new Intent(MyGoodsDetailActivity.this, ResignActivity.class);
                    intent.putExtra("itemId", goodsDetail.getItemId());
                    ActivityUtil.startActivity(MyGoodsDetailActivity.this, intent);
                }
            }
        });
        rightText.setVisibility(View.VISIBLE);
    }

    private void loadGoodsDetail()
    {
        AjaxParams params = new AjaxParams();
        params.put("itemId", itemId);
        HttpClientHolder.getClient().get("https://api.service.example/app/activity/myItem/get",
                params, new LoadingAjaxCallBack("", this, true) {
                    @Override
                    public void onSuccess(Object o)
                    {
                        // A response that is not a success leaves goodsDetail null and the labels
                        // as the layout defines them.
                        super.onSuccess(o);

                        JSONObject jsonObject = ResponseParser.parse(o.toString());
                        if (ResponseParser.isSuccess(jsonObject))
                        {
                            goodsDetail = GoodsDetailFactory.generateGoodsDetail(
                                    jsonObject.optString("data"));

                            // Must come after the assignment above, because showGoodsDetail reads
                            // goodsDetail without a null check.
                            showGoodsDetail();
                        }
                    }
                });
    }

    private void showGoodsDetail()
    {
        // Each label is its string resource prefix followed by the field value; the registration
        // window is shown as start and end joined by a dash.
        dateView.setText(getString(R.string.act_party_date) +
                DateUtils.formatTimestampWithUnit(goodsDetail.getActivityDate(), "yyyy年MM月dd日", 1));
        descView.setText(goodsDetail.getDescs());
        String start = DateUtils.formatTimestampWithUnit(goodsDetail.getRegisterDateStart(),
                "yyyy年MM月dd日", 1);
        String end = DateUtils.formatTimestampWithUnit(goodsDetail.getRegisterDateEnd(),
                "yyyy年MM月dd日", 1);
        applyDateView.setText(getString(R.string.act_party_apply_date) + start +"-"+ end);
        placeView.setText(getString(R.string.act_party_place) + goodsDetail.getPlace());
        titleView.setText(getString(R.string.act_party_theme) + goodsDetail.getSubject());
        // When the status is null, the state label keeps its layout text.
        if (goodsDetail.getItemStatus() != null)
        {
            stateView.setText(goodsDetail.getItemStatus().name);
        }
        qrCodeTextView.setText(getString(R.string.act_my_goods_detail) + goodsDetail.getItemCode());
        // The bitmap is sized from qrCodeImageView's width and height as read on the worker
        // thread.
        loadQrCode(goodsDetail.getItemQrcode());
        GoodsDetail.Coupon coupon = goodsDetail.getShareCoupon();
        // Items without a share coupon keep the layout's discount text, and onClick also declines
        // to share them.
        if (coupon != null)
        {
            discountCodeView.setText(getString(R.string.common_discount_code) + coupon.getCode());
        }
    }

    private void loadQrCode(final String qrCode)
    {
        // Building the QR bitmap runs off the main thread. Views may only be changed on the main
        // thread, so the result is passed through the handler instead of being set here.
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                Bitmap bitmap = BitmapUtils.createQrCode(
                        qrCode, qrCodeImageView.getWidth(), qrCodeImageView.getHeight());
                Message msg = Message.obtain();
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }.start();
    }

    // Shows the QR code bitmap built on the worker thread
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The handler was created with the no-argument constructor while the activity was
            // being constructed, so this runs on the main thread's looper.
            qrCodeImageView.setImageBitmap((Bitmap) msg.obj);
        }
    };


    /**
     * Handles clicks dispatched here by view id; tv_share is the only case.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_share:
                // Both checks keep a tap before loading, or on an item without a coupon, from
                // opening MyShareActivity.
                if (goodsDetail != null && goodsDetail.getShareCoupon() != null)
                {
                    Intent intent = new Intent(this, MyShareActivity.class);
                    intent.putExtra("share",
                            ShareContentFactory.getShareContentFromGoodsDetail(goodsDetail, this));
                    ActivityUtil.startActivity(this, intent);
                }
                break;
        }
    }

}
