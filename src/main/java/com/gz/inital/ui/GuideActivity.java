package com.gz.inital.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.adapter.CommonViewPagerAdapter;
import com.gz.inital.ui.template.BaseActivity;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.PreferenceUtil;
import com.gz.inital.widget.BannerPager;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(id = R.id.activity_guide_vp)
    private BannerPager bannerPager;
    @ViewInject(id = R.id.ll_indicator)
    private LinearLayout indicatorLayout;

    private CommonViewPagerAdapter pagerAdapter;
    private boolean fromMain;

    public GuideActivity() {
        super(R.layout.activity_guide,false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        fromMain = getIntent().getBooleanExtra("data", false);
        if (!fromMain && PreferenceUtil.getBoolean(this, "isFirst", true) == false) {
            ActivityUtil.startActivity(this, MainActivity.class);
            finish();
            return;
        }

        PreferenceUtil.putBoolean(this, "isFirst", false);
        ArrayList<View> guideList = new ArrayList<View>();
        for (int i = 0; i < 3; i++) {
            View view = getLayoutInflater().inflate(R.layout.activity_guide_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.guide_item_iv);
            TextView tv = (TextView) view.findViewById(R.id.tv_begin);
            switch (i) {
                case 0:
                    iv.setBackgroundResource(R.drawable.indicator_one);
                    break;
                case 1:
                    iv.setBackgroundResource(R.drawable.indicator_two);
                    break;
                case 2:
                    iv.setBackgroundResource(R.drawable.indicator_three);
                    tv.setVisibility(View.VISIBLE);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fromMain == false) {
                                ActivityUtil.startActivity(GuideActivity.this, MainActivity.class);
                            }
                            finish();
                        }
                    });
                    break;
                default:
                    break;
            }
            guideList.add(view);
        }

        pagerAdapter = new CommonViewPagerAdapter(guideList);
        bannerPager.setAdapter(pagerAdapter);

        int radius = (int) getResources().getDimension(R.dimen.act_guide_radius);
        for (int i = 0; i < 3; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.act_guide_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(radius*2,radius*2);
            params.leftMargin = (int) getResources().getDimension(R.dimen.act_guide_margin);
            params.rightMargin = (int) getResources().getDimension(R.dimen.act_guide_margin);
            iv.setLayoutParams(params);
            indicatorLayout.addView(iv);
        }
        indicatorLayout.getChildAt(0).setSelected(true);
        bannerPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int j = 0; j < indicatorLayout.getChildCount(); j++) {
            indicatorLayout.getChildAt(j).setSelected(j == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
