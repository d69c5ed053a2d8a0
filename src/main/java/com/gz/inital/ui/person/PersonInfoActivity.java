/*
 * Edits the current user's profile (nickname, motto, gender, city and avatar) and posts it to the
 * server. initView wires the views, sets up a location client and fills the form from the user
 * held by ProjectApplication through loadUserInfo. The city comes from the stored profile, or from
 * a location fix when that is empty, or from a city picker loaded from the server. uploadImage
 * posts a chosen image file and keeps the returned blob URI in avatarUri. submitUserInfo sends
 * every field, replaces the application's current user with the server's copy and finishes with
 * RESULT_OK.
 */
package com.gz.inital.ui.person;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.model.beans.City;
import com.gz.inital.model.beans.User;
import com.gz.inital.model.beans.factory.UserFactory;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.ImageLoaderHelper;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.template.BaseUpLoadActivity;
import com.gz.inital.util.JsonUtil;
import com.gz.inital.util.ToastUtils;
import com.gz.inital.widget.WheelDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PersonInfoActivity extends BaseUpLoadActivity implements View.OnClickListener, View.OnFocusChangeListener,
        BDLocationListener, BaseUpLoadActivity.UploadListener {

    @ViewInject(id = R.id.et_nick_name)
    EditText nickNameView;
    @ViewInject(id = R.id.et_moto)
    EditText motoView;
    @ViewInject(id = R.id.sv)
    ScrollView scrollView;
    @ViewInject(id = R.id.ll_bottom)
    LinearLayout bottomLayout;
    @ViewInject(id = R.id.iv_camera)
    ImageView cameraImage;
    @ViewInject(id = R.id.tv_area)
    TextView areaText;
    @ViewInject(id = R.id.tv_skip)
    TextView skipText;
    @ViewInject(id = R.id.tv_gender_male)
    TextView maleText;
    @ViewInject(id = R.id.tv_gender_female)
    TextView femaleText;

    /**
     * The photo-source dialog now showing. The album, camera and cancel cases in onClick call
     * cancel on it, which works because those buttons exist only inside this dialog.
     */
    private Dialog dialog;
    /**
     * Vertical distance from the motto field to the nickname field, measured once after the first
     * layout and used as the scroll amount when either field gains focus.
     */
    private int scrollOffset;
    private DisplayImageOptions displayOptions;
    private String pleaseSelectText;
    private String cancelText;
    private LocationClient locationClient;
    /**
     * Read once when the activity is built; submitUserInfo replaces it with the user returned by
     * the server.
     */
    private User user = ProjectApplication.getCurrentUser();
    /**
     * Starts as the user's stored avatar and is replaced only after a successful upload, so
     * submitting without a new photo sends the old value back unchanged.
     */
    private String avatarUri;

    public PersonInfoActivity() {
        super(R.layout.act_person_info);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        titleImage.setImageResource(R.drawable.act_person_info_title);
        rightView.setVisibility(View.VISIBLE);
        motoView.setOnFocusChangeListener(this);
        nickNameView.setOnFocusChangeListener(this);

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // getY and getHeight return 0 before layout, so the offset and bottom margin are computed
        // in the first layout pass and the listener then removes itself so this runs only once.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The older removal method is the only one available below Jelly Bean; the newer
                // name is used from that level on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // With the nickname at y=40 and the motto at y=160 the offset is -120, and
                // onFocusChange passes that value as the scroll delta.
                scrollOffset = (int) (nickNameView.getY() - motoView.getY());
                // Gives the scroll view a bottom margin equal to the bottom bar's height so the
                // last fields are not hidden behind the bar.
                adjustScrollBottom(true);
            }
        });

        // Avatars are drawn rounded with the dimension's radius, cached on disk only and decoded
        // as RGB_565; an empty URI shows the camera drawable as the tap target.
        RoundedVignetteBitmapDisplayer displayer = new RoundedVignetteBitmapDisplayer((int) getResources().getDimension(
                R.dimen.act_person_info_camera_radius), 1);
        displayOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(displayer)
                .showImageForEmptyUri(R.drawable.act_person_info_camera).build();

        // The client is only configured here; loadUserInfo requests a fix and onResume starts it,
        // and both depend on this setup having run first.
        locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        locationClient.registerLocationListener(this); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09");
        // Address data is requested so that the city name read in onReceiveLocation is filled in.
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClient.setLocOption(option);

        // loadUserInfo uses displayOptions and locationClient, so it has to stay after both are
        // set.
        loadUserInfo();
        pleaseSelectText = getString(R.string.common_please_select);
        cancelText = getString(R.string.common_cancel);
    }

    private void loadUserInfo() {
        user.disPlayUserLogo(cameraImage, displayOptions);
        nickNameView.setText(user.getUserName());
        motoView.setText(user.getDescribe());
        // A null or empty city asks the location client for a fix instead of leaving the area
        // blank.
        if (TextUtils.isEmpty(user.getCity())) {
            locationClient.requestLocation();
        } else {
            areaText.setText(user.getCity());
        }

        // Any sex other than FEMALE, including an unset one, selects the male option.
        updateGenderSelection(user.getSex() == User.Sex.FEMALE ? femaleText : maleText);

        // The skip link shows only when the user's register flag is set.
        skipText.setVisibility(user.isRegister() ? View.VISIBLE : View.GONE);
        avatarUri = user.getAvatarUri();
    }

    /**
     * Handles both the layout's views and the photo dialog's buttons, because showPhotoDialog
     * registers this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // A motto longer than 20 characters is rejected with a toast and nothing is sent;
                // exactly 20 is accepted.
                if (motoView.getText().toString().length() > 20) {
                    ToastUtils.showToast(getString(R.string.act_person_info_moto_hint));
                } else {
                    submitUserInfo();
                }
                break;

            case R.id.tv_skip:
                finish();
                break;

            case R.id.iv_camera:
                showPhotoDialog("即刻上传头像，展现个人独特风采");
                break;

            case R.id.tv_gender_male:
            case R.id.tv_gender_female:
                updateGenderSelection(v);
                break;

            case R.id.tv_area:
                showCityPicker();
                break;

            // Each picker is launched first and the dialog is closed afterwards.
            case R.id.iv_positive:// album
                pickFromAlbum();
                dialog.cancel();
                break;

            case R.id.iv_negative:// camera
                takePhoto();
                dialog.cancel();
                break;

            case R.id.iv_cancel:// cancel
                dialog.cancel();
                break;

            default:
                break;
        }
    }

    /**
     * Keeps exactly one gender option selected. submitUserInfo reads femaleText.isSelected(), so
     * this selection state is the form's gender value.
     */
    private void updateGenderSelection(View v) {
        boolean genderFemale = femaleText == v;
        femaleText.setSelected(genderFemale);
        maleText.setSelected(!genderFemale);
    }

    /**
     * Both text fields share one offset, so focusing either scrolls by the same amount.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            scrollView.smoothScrollBy(0, scrollOffset);
        }
    }

    /**
     * true reserves room for the bottom bar and false clears it to 0; the cast requires the scroll
     * view's parent to be a FrameLayout.
     */
    private void adjustScrollBottom(boolean adjust) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.bottomMargin = adjust ? bottomLayout.getHeight() : 0;
        scrollView.setLayoutParams(layoutParams);
    }

    /**
     * The Uri must be an absolute file: URI, because the File(URI) constructor rejects other
     * schemes.
     */
    @Override
    public void uploadImage(Bitmap bitmap, String path, Uri uri) {
        AjaxParams params = new AjaxParams();
        try {
            params.put("file", new File(URI.create(uri.toString())));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            // If the file cannot be attached, no request is sent and avatarUri keeps its previous
            // value.
            return;
        }
        HttpClientHolder.getClient().post("http://api.service.example/app/blob/upload", params,
                new LoadingAjaxCallBack("", this, true) {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        JSONObject jsonObject = ResponseParser.parse(t.toString());
                        if (ResponseParser.isSuccess(jsonObject)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // Only a success response replaces avatarUri and redraws the avatar;
                            // any other reply leaves both as they were.
                            avatarUri = data.optString("blobUri");
                            ImageLoaderHelper.getImageLoader().displayImage(avatarUri, cameraImage, displayOptions);
                        }
                    }
                });
    }

    private void showPhotoDialog(String message) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.dialog_common, null);
        TextView textview = (TextView) contentView.findViewById(R.id.tv_message);
        textview.setText(message);

        ImageView positiveButton = (ImageView) contentView.findViewById(R.id.iv_positive);
        positiveButton.setImageResource(R.drawable.act_person_info_take_ablum_selector);
        positiveButton.setOnClickListener(this);
        ImageView negativeButton = (ImageView) contentView.findViewById(R.id.iv_negative);
        negativeButton.setImageResource(R.drawable.act_person_info_take_photo_selector);
        negativeButton.setOnClickListener(this);
        ImageView cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
        cancel.setOnClickListener(this);

        // Cancels any earlier dialog so the field always points at the one on screen.
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        // The back key can close the dialog, but a tap outside it cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The first non-null fix fills the area and stops the client; null fixes are ignored and the
     * client keeps running.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            areaText.setText(location.getCity());
            locationClient.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location updates while the activity is hidden; onResume starts the client again if
        // no city has been filled in by then.
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the area has text from the profile, a fix or the picker, onResume no longer starts
        // location updates.
        if (TextUtils.isEmpty(areaText.getText().toString())) {
            locationClient.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
            // Unregistering stops later fixes from reaching an activity that has been destroyed.
            locationClient.unRegisterLocationListener(this); // 注销掉监听
        }
    }

    /**
     * Fetches the city list from the server each time the picker opens, parses the data array into
     * City objects and writes the wheel's selected text into the area field when the user
     * confirms.
     */
    private void showCityPicker() {
        HttpClientHolder.getClient().get("http://api.service.example/app/setting/cityCode/baiduMap",
                new LoadingAjaxCallBack("", this, true) {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        JSONObject jsonObject = ResponseParser.parse(t.toString());
                        if (ResponseParser.isSuccess(jsonObject)) {
                            ArrayList<City> cities = JsonUtil.fromJson(jsonObject.optString("data"),
                                    new TypeToken<ArrayList<City>>() {
                                    }.getType());

                            final WheelDialog wheelDialog = new WheelDialog(PersonInfoActivity.this, cities);
                            wheelDialog.setCallBack(new WheelDialog.ClickCallBack() {
                                @Override
                                public void onSure(View view) {
                                    areaText.setText(wheelDialog.getSelectItems());
                                    wheelDialog.cancel();
                                }

                                @Override
                                public void onCancel(View view) {
                                    wheelDialog.cancel();
                                }
                            });
                            wheelDialog.show();
                        }

                    }
                });
    }

    /**
     * Sends the form exactly as shown on screen, with the city taken from the area text, which may
     * be empty if neither location nor the picker has filled it.
     */
    public void submitUserInfo() {
        AjaxParams params = new AjaxParams();
        params.put("userName", nickNameView.getText().toString());
        params.put("avatarUri", avatarUri);
        // Gender travels as the literal string Female or Male, chosen from the female option's
        // selected state.
        params.put("sex", femaleText.isSelected() ? "Female" : "Male");
        params.put("describe", motoView.getText().toString());
        params.put("city", areaText.getText().toString());

        HttpClientHolder.getClient().post("https://api.service.example/app/user/updateUser", params,
                new LoadingAjaxCallBack("", this, true) {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        JSONObject jsonObject = ResponseParser.parse(t.toString());
                        if (ResponseParser.isSuccess(jsonObject)) {
                            try {
                                // optJSONObject returns null when data is missing, and the
                                // NullPointerException that follows is caught below like any parse
                                // failure. In that case a failure toast is shown and the screen
                                // stays open.
                                String userString = jsonObject.optJSONObject("data").optString("user");
                                user = UserFactory.getUser(userString);
                                ProjectApplication.setCurrentUser(user);
                                // Publishing the new user before RESULT_OK lets the caller's
                                // refresh read the updated profile.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                                ToastUtils.showToast(getString(R.string.act_person_info_fail));
                            }
                        }
                    }
                });
    }
}
