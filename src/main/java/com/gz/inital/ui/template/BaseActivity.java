/*
 * Base for the app's plain screens. A subclass passes its layout, and whether it has a title bar,
 * through the constructor. onCreate then sets the layout, injects views, binds the title bar and
 * calls initData and then initView.
 */
package com.gz.inital.ui.template;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.util.ViewInjector;

/**
 * Sets the layout, fills the @ViewInject fields and, for a screen with a title bar, binds its
 * views; then calls initData and initView. The left and right title images close the screen
 * unless the screen sets its own listener on them.
 */
public abstract class BaseActivity extends Activity {

    private final int layoutId;
    private final boolean hasTitle;

    protected ImageView titleImage;
    protected ImageView leftView;
    protected ImageView rightView;
    protected TextView rightText;

    public BaseActivity(int layoutId) {
        // Screens have a title bar unless they say otherwise.
        this(layoutId, true);
    }

    public BaseActivity(int layoutId, boolean hasTitle) {
        this.layoutId = layoutId;
        this.hasTitle = hasTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Injection must follow setContentView, because the views it looks up exist only after
        // inflation.
        ViewInjector.inject(this);
        // A layout with a title bar must contain iv_left and iv_right, or the setOnClickListener
        // calls below fail on null.
        if (hasTitle) {
            titleImage = (ImageView) findViewById(R.id.iv_title);
            leftView = (ImageView) findViewById(R.id.iv_left);
            rightView = (ImageView) findViewById(R.id.iv_right);
            rightText = (TextView) findViewById(R.id.tv_right);
            View.OnClickListener close = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            };
            // initView runs after these lines, so a listener a subclass sets there replaces the
            // default close action.
            leftView.setOnClickListener(close);
            rightView.setOnClickListener(close);
        }
        // Both hooks run inside onCreate after all binding, so they can use injected fields and
        // the title views; initData always comes first.
        initData();
        initView();
    }

    protected abstract void initData();

    protected abstract void initView();
}
