/*
 * A settings screen that shows the size of the image disk cache and the version text returned by a
 * server check, and sends taps to the guide, logout, web-page or cache-clearing actions. The
 * constructor hands the layout to the base class, initData starts the version request and initView
 * fills the title bar and the cache label. The cache size comes from walking the cache folder
 * recursively and formatting the byte total in steps of 1024. onClick picks an action by view id,
 * and clearing the cache recomputes the label at once.
 */
package com.gz.inital.ui.person;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.model.api.ApiService;
import com.gz.inital.model.config.AppPaths;
import com.gz.inital.model.http.ImageLoaderHelper;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.GuideActivity;
import com.gz.inital.ui.PrincipleActivity;
import com.gz.inital.ui.template.BaseActivity;
import com.gz.inital.util.ActivityUtil;

import java.io.File;
import java.math.BigDecimal;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    /**
     * Bound by the afinal view-injection annotation to this layout id; checkUpdate writes the
     * server's version info into it.
     */
    @ViewInject(id = R.id.tv_version_code)
    private TextView versionCodeView;
    /**
     * Shows either the formatted cache size or the no-cache message produced by formatSize.
     */
    @ViewInject(id = R.id.tv_catch_info)
    private TextView cacheInfoView;


    /**
     * The base class receives the layout resource to inflate for this screen.
     */
    public SettingActivity() {
        super(R.layout.act_setting);
    }

    @Override
    protected void initData() {
        checkUpdate();
    }

    @Override
    protected void initView() {
        titleImage.setImageResource(R.drawable.act_setting_title);
        rightView.setVisibility(View.VISIBLE);

        // The label is filled once here and again after each cache clear.
        refreshCacheSize();
    }

    /**
     * Recomputes the cache label; any exception is printed and the label keeps its previous text.
     */
    private void refreshCacheSize() {
        File imageCache = new File(AppPaths.imageCachePath);

        try {
            cacheInfoView.setText(getCacheText(imageCache));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }



    /**
     * calculate the total size of a folder, including the files in all its subdirectories
     */
    public long getFolderSize(File dir) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a missing path or a non-directory, so the length check
            // throws, the catch prints it and the method returns 0, or the partial total if it was
            // already counting.
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    // A subfolder that cannot be listed adds 0 to the total, because the recursive
                    // call catches its own failure.
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * format a size in bytes, return Size with Unit
     */
    public String formatSize(double size) {
        // Worked examples: 0 gives the no-cache message, 500 gives "500.0Byte" (the double prints
        // with .0), and 1536 gives 1536/1024 = 1.5, shown as "1.50KB".
        String fileSizeString = "";
        if (size == 0) {
            fileSizeString = "当前无缓存";
        } else {
            // Each step divides by 1024. The first value below 1 decides the unit of the previous one.
            double kiloBytes = size / 1024;
            if (kiloBytes < 1) {
                fileSizeString = size + "Byte";
            } else {
                double megaBytes = kiloBytes / 1024;
                if (megaBytes < 1) {
                    // The double goes through its decimal string first, so rounding half up to 2
                    // places works on the printed digits.
                    fileSizeString = new BigDecimal(Double.toString(kiloBytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
                } else {
                    double gigaBytes = megaBytes / 1024;
                    if (gigaBytes < 1) {
                        fileSizeString = new BigDecimal(Double.toString(megaBytes)).setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString() + "MB";
                    } else {
                        // TB is the largest unit, so any size of 1024 GB or more is expressed in
                        // TB, with no upper cap.
                        double teraBytes = gigaBytes / 1024;
                        if (teraBytes < 1) {
                            fileSizeString = new BigDecimal(Double.toString(gigaBytes)).setScale(2, BigDecimal.ROUND_HALF_UP)
                                    .toPlainString() + "GB";
                        } else {
                            fileSizeString = new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                                    + "TB";
                        }
                    }
                }
            }
        }
        return fileSizeString;
    }

    /**
     * the formatted size of the File at the path.
     */
    private String getCacheText(File path) throws Exception {
        // The folder total is passed as a long to formatSize, which widens it to a double.
        long size = getFolderSize(path);
        return formatSize(size);

    }

    private void emptyHook() {
    }


    /**
     * Unknown ids fall through the switch and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guide:
                //进入引导页面
                Intent intent = new Intent(this, GuideActivity.class);
                // GuideActivity receives a boolean extra under the key "data".
                intent.putExtra("data", true);
                ActivityUtil.startActivity(this, intent);
                break;
            case R.id.tv_exit:
                //退出登录
                ProjectApplication.logout();
                // The activity that started this one for a result receives RESULT_OK after logout.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_service:
                // The service, privacy and about-us entries all pass the tapped TextView's own
                // label as the page title, so each must be a TextView.
                openWebPage(((TextView)v).getText().toString());
                break;
            case R.id.tv_privacy:
                openWebPage(((TextView)v).getText().toString());
                break;
            case R.id.tv_us:
                openWebPage(((TextView)v).getText().toString());
                break;
            case R.id.tv_catch:
                //清理缓存
                ImageLoaderHelper.clearDiskCache();
                refreshCacheSize();
                break;
        }

    }


    /**
     * PrincipleActivity receives the title as a string extra under "data".
     */
    private void openWebPage(String title) {
        Intent intent = new Intent(this, PrincipleActivity.class);
        intent.putExtra("data", title);
        ActivityUtil.startActivity(this, intent);
    }

    /**
     * 检测自己应用版本
     */
    private void checkUpdate() {
        try {
            // Reads this package's own versionCode; a lookup failure is caught below and no
            // request is sent.
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            ApiService.getLastVersion(versionCode, new LoadingAjaxCallBack("", this, true) {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    // The response is used only when ResponseParser reports success and an
                    // "appDownload" object is present.
                    JSONObject o = ResponseParser.parse(t.toString());
                    if (ResponseParser.isSuccess(o)) {
                        JSONObject download = o.optJSONObject("appDownload");
                        if (download != null) {
                            if (download.optBoolean("hasNew")) {
                                // The download address is kept only when the server reports a
                                // newer version.
                                newVersionUri = download.optString("newVersionUri");
                            }
                            // The info text is shown whether or not a newer version exists.
                            versionCodeView.setText(download.optString("info"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null until a version check reports a newer version.
     */
    private String newVersionUri;

}
