/*
 * Base for the app's fragments. onCreateView inflates the layout, binds the title views when
 * hasTitle is true and calls initView before returning the view. initView therefore sees rootView
 * and the title views, but any field a subclass sets after super.onCreateView is not set yet.
 */
package com.gz.inital.ui.template;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gz.inital.R;

/**
 * Inflates the layout into rootView and, for a fragment with a title bar, binds the title image
 * and the title's right image (scanButton); then calls initView.
 */
public abstract class BaseFragment extends Fragment {

    private final int layoutId;
    private final boolean hasTitle;

    protected View rootView;
    protected ImageView titleImage;
    protected ImageView scanButton;

    public BaseFragment(int layoutId) {
        this(layoutId, true);
    }

    public BaseFragment(int layoutId, boolean hasTitle) {
        this.layoutId = layoutId;
        this.hasTitle = hasTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
        // findViewById returns null for an id the layout lacks, so these fields stay null in a
        // layout without a title bar.
        if (hasTitle) {
            titleImage = (ImageView) rootView.findViewById(R.id.iv_title);
            scanButton = (ImageView) rootView.findViewById(R.id.iv_right);
        }
        // rootView is replaced each time the view is created again, for example after the fragment
        // returns from the back stack.
        initView();
        return rootView;
    }

    protected abstract void initView();

    /**
     * The manager for fragments nested in this one, such as the pages of a pager it holds.
     */
    public FragmentManager getHostFragmentManager() {
        // Uses the child manager, whose fragments live and die with this fragment rather than with
        // the activity.
        return getChildFragmentManager();
    }

    public Context getHostContext() {
        // getActivity is null while the fragment is detached.
        return getActivity();
    }
}
