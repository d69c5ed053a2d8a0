/*
 * Shows the current user's profile summary in the personal-center tab and routes taps to the
 * related screens. initView binds views by id, builds the avatar display options and calls
 * refreshUserInfo. That method fills in the name, motto, gender/city line, VIP badge and
 * admin-only scan button, then asks the server whether a newer app version exists so it can mark
 * the settings entry. Profile editing and settings are started for a result. onActivityResult
 * refreshes the summary after a successful edit and switches the host to its party tab when
 * settings returns OK.
 */
package com.gz.inital.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.model.api.ApiService;
import com.gz.inital.model.beans.User;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.MainActivity;
import com.gz.inital.ui.template.BaseFragment;
import com.gz.inital.util.ActivityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;

import org.json.JSONObject;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes only need to tell the two for-result launches apart in onActivityResult.
     */
    private static final int REQUEST_PERSON_INFO = 111;
    private static final int REQUEST_SETTINGS = 1123;
    private ImageView logoImage;
    private ImageView vipImage;
    private TextView messageText;
    private TextView partyText;
    private TextView goodsText;
    private TextView settingsText;
    private TextView nameText;
    private TextView infoText;
    private TextView motoText;

    private DisplayImageOptions displayOptions;

    public PersonalCenterFragment() {
        super(R.layout.frg_personal_center);
    }

    @Override
    protected void initView() {
        titleImage.setImageResource(R.drawable.frg_personal_center_title);

        // rootView, titleImage and scanButton come from BaseFragment, so the layout must already
        // be inflated when this runs.
        vipImage = (ImageView) rootView.findViewById(R.id.iv_vip);
        logoImage = (ImageView) rootView.findViewById(R.id.iv_person_logo);
        logoImage.setOnClickListener(this);
        messageText = (TextView) rootView.findViewById(R.id.tv_message);
        messageText.setOnClickListener(this);
        partyText = (TextView) rootView.findViewById(R.id.tv_frg_party);
        partyText.setOnClickListener(this);
        goodsText = (TextView) rootView.findViewById(R.id.tv_goods);
        goodsText.setOnClickListener(this);
        settingsText = (TextView) rootView.findViewById(R.id.tv_settings);
        settingsText.setOnClickListener(this);
        nameText = (TextView) rootView.findViewById(R.id.tv_person_name);
        infoText = (TextView) rootView.findViewById(R.id.tv_person_info);
        motoText = (TextView) rootView.findViewById(R.id.tv_person_moto);
        // Taps reach onClick, where the view with id iv_right opens the capture screen;
        // refreshUserInfo decides whether the button is visible.
        scanButton.setImageResource(R.drawable.frg_personal_scan_qr_code_selector);
        scanButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        scanButton.setOnClickListener(this);

        RoundedVignetteBitmapDisplayer displayer = new RoundedVignetteBitmapDisplayer((int) getResources().getDimension(
                R.dimen.act_person_info_camera_radius), 1);
        // Uses the same rounded, disk-only options as the edit screen, but with the default user
        // logo for an empty URI.
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
                .showImageForEmptyUri(R.drawable.default_user_logo).cacheOnDisc(true).displayer(displayer).build();

        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_person_logo:
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                intent.putExtra("from", "person");
                // PersonInfoActivity finishes with RESULT_OK only after a successful save, which
                // is what triggers the refresh below.
                startActivityForResult(intent, REQUEST_PERSON_INFO);
                break;

            case R.id.iv_right:
                ActivityUtil.startActivity(getActivity(), MyCaptureActivity.class);
                break;

            case R.id.tv_message:
                ActivityUtil.startActivity(getActivity(), MyMessageActivity.class);
                break;

            case R.id.tv_frg_party:
                ActivityUtil.startActivity(getActivity(), MyPartyActivity.class);
                break;

            case R.id.tv_goods:
                ActivityUtil.startActivity(getActivity(), MyGoodsActivity.class);
                break;

            case R.id.tv_settings:
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUEST_SETTINGS);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK, such as backing out, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PERSON_INFO:
                    refreshUserInfo();
                    break;

                case REQUEST_SETTINGS:
                    ((MainActivity) getActivity()).partyTab.performClick();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns early when no user is logged in, leaving the previous values on screen. The info
     * line is the gender character, a slash and the city, and a null city shows as the text null
     * through string concatenation.
     */
    public void refreshUserInfo() {
        User user = ProjectApplication.getCurrentUser();
        if (user == null) {
            return;
        }
        user.disPlayUserLogo(logoImage, displayOptions);
        nameText.setText(user.getUserName());
        motoText.setText(user.getDescribe());
        boolean isFemale = user.getSex() == User.Sex.FEMALE;
        infoText.setText((isFemale ? "女" : "男") + "/" + user.getCity());
        // VIP and ADMIN are separate type values, so the badge and the scan button are never shown
        // together.
        boolean vip = user.getUserType() == User.Type.VIP;
        vipImage.setVisibility(vip ? View.VISIBLE : View.GONE);
        boolean admin = user.getUserType() == User.Type.ADMIN;
        scanButton.setVisibility(admin ? View.VISIBLE : View.GONE);

        // Runs on every refresh, including after each successful profile edit.
        checkAppUpdate();

    }

    /**
     * Sends the installed versionCode and marks the settings entry selected when the reply's
     * appDownload.hasNew is true; a reply without appDownload leaves the mark unchanged. Any
     * exception, including a detached fragment whose getActivity() is null, is only logged.
     */
    private void checkAppUpdate() {
        try {
            int versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),
                    0).versionCode;
            ApiService.getLastVersion(versionCode, new LoadingAjaxCallBack("", getActivity(), false) {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    JSONObject json = ResponseParser.parse(t.toString());
                    if (ResponseParser.isSuccess(json)) {
                        JSONObject appDownloadInfo = json.optJSONObject("appDownload");
                        if (appDownloadInfo != null) {
                            boolean hasNew = appDownloadInfo.optBoolean("hasNew");
                            settingsText.setSelected(hasNew);
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
