/*
 * Shows a paged list of parties under a header of rotating banners and opens a party when its row
 * is tapped. Party pages are requested with the inherited lastNumber cursor; each first-page
 * response clears the list and also fetches the banners, which fill the pager, rebuild its
 * indicator dots and bind each banner to a routed link. Rows with a detail URI open a web page,
 * others open a detail screen for a result, and the returned party replaces the tapped row, found
 * through selectedPosition. Banner auto-scroll is paused, resumed and stopped along with the
 * fragment's lifecycle.
 */
package com.gz.inital.ui.party;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.R;
import com.gz.inital.adapter.BannerAdapter;
import com.gz.inital.adapter.OnItemClickListener;
import com.gz.inital.adapter.PartyAdapter;
import com.gz.inital.route.UrlAction;
import com.gz.inital.route.UrlRouter;
import com.gz.inital.model.api.ApiService;
import com.gz.inital.model.beans.Banner;
import com.gz.inital.model.beans.Party;
import com.gz.inital.model.beans.factory.PartyFactory;
import com.gz.inital.model.beans.factory.ShareContentFactory;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.template.BaseListFragment;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.JsonUtil;
import com.gz.inital.util.LogUtil;
import com.gz.inital.util.ToastUtils;
import com.gz.inital.widget.BannerPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PartyFragment extends BaseListFragment implements
		AdapterView.OnItemClickListener, OnItemClickListener {

	/**
	 * Request code tying the detail screen started in onItemClick to the handling in
	 * onActivityResult.
	 */
	private static final int REQUEST_DETAIL = 1124;

	private View headerView;
	private BannerPager bannerPager;
	private BannerAdapter bannerAdapter;
	private LinearLayout indicatorLayout;
	
	/**
	 * Raw list position of the last tapped row, header rows included; it stays 0 until a row is
	 * tapped.
	 */
	private int selectedPosition;

	public PartyFragment() {
		super(R.layout.frg_party);
	}

	@Override
	protected void initView() {
	}

	@Override
	public void setupAdapter() {
		titleImage.setImageResource(R.drawable.frg_party_title);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.frg_party_header, null);
		bannerPager = (BannerPager) headerView.findViewById(R.id.banner);
		indicatorLayout = (LinearLayout) headerView.findViewById(R.id.ll_indicator);
		bannerAdapter = new BannerAdapter(new ArrayList<Banner>(), getActivity());
		// Until banners load, clicks reach this fragment's empty onItemClick2 and do nothing;
		// loadBanners replaces this listener.
		bannerAdapter.setOnItemClickListener(this);
		// Indicators are laid out for the still-empty adapter here and rebuilt with the real
		// banner count once banners arrive.
		bannerPager.setOvalLayout(getActivity(), indicatorLayout, bannerAdapter.getRealCount(), 0);
		bannerPager.setAdapter(bannerAdapter);
		// Added before setAdapter, the order older ListView versions require; header rows shift
		// every party row by the header count.
		listView.addHeaderView(headerView);
		adapter = new PartyAdapter(new ArrayList<Party>(), getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadData();
	}

	@Override
	protected void loadData() {
		AjaxParams params = new AjaxParams();
		params.put("lastNumber", lastNumber);
		requestData(params, "http://api.app.example/app/activity/list", false);
	}

	/**
	 * Fetches the banners for the "ActivityListPage" slot; a failed response, missing data or a
	 * parse error leaves the current banners in place.
	 */
	private void loadBanners(boolean showLoading) {
		ApiService.getBanners(
				"ActivityListPage",
				new LoadingAjaxCallBack("", getActivity(), showLoading) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						JSONObject json = ResponseParser
								.parse(t.toString());
						if (ResponseParser.isSuccess(json)) {
							JSONObject data = json.optJSONObject("data");
							if (data != null) {
								try {
									Type bannerType = new TypeToken<ArrayList<Banner>>() {
									}.getType();
									final ArrayList<Banner> banners = JsonUtil.fromJson(
											data.optString("items"), bannerType);
									bannerAdapter.setItems(banners);
									bannerAdapter.setOnItemClickListener(new OnItemClickListener() {
										
										@Override
										public void onItemClick2(View v, int position) {
											// The modulo maps any pager position onto a banner, so
											// positions past the list still resolve; with 3
											// banners, position 7 selects banners.get(1).
											Banner banner = banners.get(position%banners.size());
											UrlAction action = UrlRouter
													.getInstance().route(banner.getLink(), getActivity());
											HashMap<String, Object> params = new HashMap<String, Object>();
											params.put(
													"data",
													ShareContentFactory
															.getShareContentFromBanner(
																	banner, getActivity()));
											// The banner's share content goes to the routed screen
											// under the "data" key.
											action.launch(params);
										}
									});
									// Indicators are rebuilt for the loaded count before
									// auto-scroll starts.
									bannerPager.setOvalLayout(getActivity(), indicatorLayout, banners.size(), 0);
									bannerPager.startScroll(getActivity());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Scrolling is switched back on before it restarts, because onPause() turns it off.
		bannerPager.setCanScroll(true);
		bannerPager.startScroll(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		bannerPager.setCanScroll(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the scrolling that onResume and loadBanners start once the fragment is destroyed.
		bannerPager.stopScroll();
	}

	@Override
	protected void onDataLoaded(JSONObject json) {
		if (!ResponseParser.isSuccess(json)) {
			return;
		}
		// Taken before the cursor moves, so the clear here and the banner refresh below both apply
		// only to first-page responses.
		boolean firstPage = TextUtils.isEmpty(lastNumber);
		if (firstPage) {
			// Clearing happens before parsing, so a first page that fails to parse leaves the list
			// empty.
			adapter.clear();
		}
		try {
			JSONObject data = json.optJSONObject("data");
			ArrayList<Party> records = PartyFactory.generateParties(data.optString("records"));
			if (TextUtils.isEmpty(lastNumber)) {
				// Banners are refreshed with every first page, reloads included, and never with
				// later pages.
				loadBanners(false);
			}
			if(!records.isEmpty()){
				adapter.getItems().addAll(records);
				lastNumber = data.optString("lastNumber");
			}else if(!firstPage){
				ToastUtils
				.showToast(getString(R.string.common_has_no_more));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			LogUtil.log(e.getMessage());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onLoadFailed(Throwable t, int errorNo, String strMsg) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The banner header row holds no party.
		if (position < listView.getHeaderViewsCount()) {
			return;
		}
		// Stored raw, header rows included; onActivityResult subtracts the header count again.
		selectedPosition = position;
		Party party = (Party) adapter.getItem(position
				- listView.getHeaderViewsCount());
		// A party with a detail URI opens as a web page, started without a request code so no
		// result comes back; the rest open the detail screen for a result.
		if (!TextUtils.isEmpty(party.getDetailUri())) {
			Intent intent = new Intent(getActivity(), WebPartyActivity.class);
			intent.putExtra("data", ShareContentFactory.getShareContentFromParty(party, getActivity()));
			intent.putExtra("url", party.getDetailUri());
			ActivityUtil.startActivity(getActivity(), intent);
		} else {
			Intent intent = new Intent(getActivity(), PartyInfoActivity.class);
			intent.putExtra("id", party.getActivityId());
			startActivityForResult(intent, REQUEST_DETAIL);
		}
	}

	@Override
	public void onItemClick2(View v, int position) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed detail screen leaves the row unchanged.
		if(resultCode != Activity.RESULT_OK){
			return ;
		}
		if(requestCode == REQUEST_DETAIL){
			Party party = (Party) data.getSerializableExtra("data");
			// the stored position counts the list header views
			int position = selectedPosition - listView.getHeaderViewsCount();
			// A screen rebuilt meanwhile has no stored position and may not hold the party yet.
			if (position < 0 || position >= adapter.getCount()) {
				return;
			}
			// The party returned in the "data" extra replaces the tapped row; with one header,
			// tapping position 3 updates item 2.
			adapter.getItems().set(position, party);
			adapter.notifyDataSetChanged();
		}
	}
}
