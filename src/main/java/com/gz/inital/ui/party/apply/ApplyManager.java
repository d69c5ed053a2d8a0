/*
 * Holds, in one process-wide instance, the sign-up form data entered so far and the list of
 * sign-up screens that are currently open. Screens register themselves when created and deregister
 * when destroyed, so finishAll can close whichever of them are still alive in one call.
 */
package com.gz.inital.ui.party.apply;

import com.gz.inital.model.beans.SubmitInfo;
import com.gz.inital.ui.template.BaseActivity;

import java.util.ArrayList;

/**
 * 缓存填写活动报名的信息. 临时管理该界面的 activity
 */
public class ApplyManager {

    /** 缓存用户填写的信息 */
    private SubmitInfo submitInfo;
    /** 缓存正在申请报名的 activity. 便于 finish */
    private ArrayList<BaseActivity> activities;

    private ApplyManager() {
        activities = new ArrayList<BaseActivity>();
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ApplyManager instance = new ApplyManager();

    public static ApplyManager getInstance() {
        return instance;
    }

    public void setSubmitInfo(SubmitInfo submitInfo) {
        this.submitInfo = submitInfo;
    }

    public SubmitInfo getSubmitInfo() {
        return submitInfo;
    }

    public void addActivity(BaseActivity act) {
        activities.add(act);
    }

    public void removeActivity(BaseActivity act) {
        activities.remove(act);
    }

    /** 关闭所有尚未结束的报名页面 */
    public synchronized void finishAll() {
        // Entries that are null or already finishing are skipped, so calling finishAll twice
        // finishes each screen at most once per pass.
        for (BaseActivity act : activities) {
            if (act != null && !act.isFinishing())
                act.finish();
        }
    }

}
