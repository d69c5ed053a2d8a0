/*
 * Base for support-library screens that hold fragments. onCreate sets the layout, injects views,
 * then calls initData and initView.
 */
package com.gz.inital.ui.template;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gz.inital.util.ViewInjector;

/**
 * The support-library counterpart of BaseActivity for screens that hold fragments. Its one screen
 * draws no title bar, so hasTitle binds nothing here.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    private final int layoutId;

    public BaseFragmentActivity(int layoutId, boolean hasTitle) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Injection follows setContentView so the views it looks up already exist.
        ViewInjector.inject(this);
        // As in BaseActivity, initData always runs before initView, and both run after injection.
        initData();
        initView();
    }

    protected abstract void initData();

    protected abstract void initView();
}
