/*
 * Hosts a pager of video pages with an icon indicator bound to it, and passes activity results on
 * to the page currently shown.
 */
package com.gz.inital.ui.video;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.gz.inital.R;
import com.gz.inital.adapter.VideoPagerAdapter;
import com.gz.inital.ui.template.BaseFragment;
import com.viewpagerindicator.IconPageIndicator;


/**
 * 
 * 视频页面
 */
public class VideoFragment extends BaseFragment {

	private IconPageIndicator indicator;
	private ViewPager viewPager;
	private VideoPagerAdapter pagerAdapter;

	public VideoFragment() {
		super(R.layout.frg_video, false);
	}

	@Override
	protected void initView() {
		indicator = (IconPageIndicator) rootView.findViewById(R.id.title_indicator);
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_video);
		// The adapter is built from the host fragment manager and context that BaseFragment
		// supplies, and it keeps the page fragments it creates.
		pagerAdapter = new VideoPagerAdapter(getHostFragmentManager(), getHostContext());
		viewPager.setAdapter(pagerAdapter);
		// Bound after setAdapter so the indicator has page icons to show; it starts on page 0.
		indicator.setViewPager(viewPager, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the fragment cached for the visible page receives the result; other pages never see
		// it.
		pagerAdapter.getCachedFragment(viewPager.getCurrentItem())
				.onActivityResult(requestCode, resultCode, data);
	}
}
