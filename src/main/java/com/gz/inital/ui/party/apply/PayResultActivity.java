/*
 * Shows the result of a paid registration. It takes the item id that SelectPayActivity sends under
 * the "data" extra, fetches that item from the server, and writes the info text, the item code, a
 * QR image and, when present, a share coupon code. The request is started from initData, and
 * showGoodsDetail fills the bound views once a successful reply arrives. The QR bitmap is built on
 * a worker thread and handed back to qrHandler for display. The share view opens MyShareActivity
 * only after a detail with a coupon has loaded.
 */
package com.gz.inital.ui.party.apply;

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
import com.gz.inital.util.LogUtil;
import com.gz.inital.util.ViewInjector;

import java.lang.reflect.InvocationTargetException;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PayResultActivity extends BaseActivity
{
    @ViewInject(id = R.id.tv_info)
    private TextView infoText;

    @ViewInject(id = R.id.tv_discount_code)
    private TextView discountCodeText;

    @ViewInject(id = R.id.tv_qr_code)
    private TextView qrCodeText;

    @ViewInject(id = R.id.iv_qr_code)
    private ImageView qrCodeImage;

    /**
     * Null until the item request succeeds. onClick checks it before sharing.
     */
    private GoodsDetail goodsDetail;

    private String itemId;

    /**
     * Created together with the activity, so handleMessage runs on that thread and can touch
     * qrCodeImage. msg.obj must be the Bitmap posted by showQrCode.
     */
    private Handler qrHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            qrCodeImage.setImageBitmap((Bitmap) msg.obj);
        }

    };

    public PayResultActivity()
    {
        super(R.layout.act_pay_result);
    }

    @Override
    protected void initData()
    {
        // The item id that SelectPayActivity puts under "data" once the server reports Paid.
        itemId = getIntent().getStringExtra("data");

        loadGoodsDetail();
    }

    @Override
    protected void initView()
    {
        titleImage.setImageResource(R.drawable.act_pay_result_title);
        leftView.setVisibility(View.VISIBLE);

        try
        {
            ViewInjector.initViews(this);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

    }

    private void loadGoodsDetail()
    {
        AjaxParams params = new AjaxParams();
        LogUtil.log((itemId == null) + "");
        LogUtil.log("id", itemId);
        params.put("itemId", itemId);
        // A success reply's "data" string is turned into a GoodsDetail and then displayed. Any
        // other reply leaves goodsDetail null and the views as laid out.
        HttpClientHolder.getClient().get("http://api.eventapp.example/app/activity/myItem/get", params,
                new LoadingAjaxCallBack("", PayResultActivity.this, true)
                {
                    @Override
                    public void onSuccess(Object t)
                    {
                        super.onSuccess(t);
                        JSONObject response = ResponseParser.parse(t.toString());
                        if (ResponseParser.isSuccess(response))
                        {
                            goodsDetail = GoodsDetailFactory.generateGoodsDetail(response.optString("data"));
                            showGoodsDetail();
                        }
                    }
                });
    }

    private void showGoodsDetail()
    {
        // 信息
        infoText.setText(getString(R.string.act_pay_result_prefix) + goodsDetail.getSubject()
                + getString(R.string.act_pay_result_suffix));

        // 参赛码
        qrCodeText.setText(getString(R.string.act_my_goods_detail) + goodsDetail.getItemCode());
        // The QR content is the item's QR string. Its pixel size comes from the image view at the
        // moment the worker thread runs.
        showQrCode(goodsDetail.getItemQrcode());

        GoodsDetail.Coupon coupon = goodsDetail.getShareCoupon();
        // The coupon is optional. Without one, the discount text keeps its layout value and the
        // share button does nothing.
        if (coupon != null)
        {
            discountCodeText.setText(getString(R.string.common_discount_code) + coupon.getCode());
        }
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_share :
                // A tap before the detail loads, or for an item without a coupon, does nothing.
                if (goodsDetail != null && goodsDetail.getShareCoupon() != null)
                {
                    Intent intent = new Intent(PayResultActivity.this, MyShareActivity.class);
                    intent.putExtra("share", ShareContentFactory.getShareContentFromGoodsDetail(goodsDetail,
                            PayResultActivity.this));
                    ActivityUtil.startActivity(PayResultActivity.this, intent);
                }

                break;
            case R.id.iv_sure :
                finish();
                break;
        }
    }

    private void showQrCode(final String code)
    {
        // The bitmap is generated off the UI thread and passed back through qrHandler, which sets
        // it on the view on its own thread.
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                // Uses the view's current width and height as the bitmap size. These are 0 if the
                // view has not been measured yet.
                Bitmap bitmap = BitmapUtils.createQrCode(code, qrCodeImage.getWidth(), qrCodeImage.getHeight());
                Message msg = Message.obtain();
                msg.obj = bitmap;
                qrHandler.sendMessage(msg);
            }

        }.start();
    }

}
