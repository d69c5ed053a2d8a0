package com.gz.inital.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.ui.party.PartyFragment;
import com.gz.inital.ui.person.LoginActivity;
import com.gz.inital.ui.person.PersonalCenterFragment;
import com.gz.inital.ui.template.BaseFragmentActivity;
import com.gz.inital.ui.video.VideoFragment;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.ExitManager;

import net.tsz.afinal.annotation.view.ViewInject;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private VideoFragment videoFragment;
    private PartyFragment partyFragment;
    private PersonalCenterFragment personFragment;


    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @ViewInject(id = R.id.tv_party)
    public TextView partyTab;
    @ViewInject(id = R.id.tv_video)
    TextView videoTab;
    @ViewInject(id = R.id.tv_person)
    TextView personTab;

    @ViewInject(id = R.id.iv_party)
    ImageView partyIcon;
    @ViewInject(id = R.id.iv_video)
    ImageView videoIcon;
    @ViewInject(id = R.id.iv_person)
    ImageView personIcon;

    private int currentTab = 1;
    private TextView[] tabTexts;
    private ImageView[] tabIcons;
    private TabAnimator tabAnimator;

    private Fragment currentFragment;

    public MainActivity() {
        super(R.layout.act_main,false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        videoFragment = new VideoFragment();
        partyFragment = new PartyFragment();
        personFragment = new PersonalCenterFragment();

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, partyFragment).hide(partyFragment);
        fragmentTransaction.add(R.id.container, videoFragment).hide(videoFragment);
        fragmentTransaction.add(R.id.container, personFragment).hide(personFragment);
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();

        initTabs();

        partyTab.performClick();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only while the party tab is still the open one.
                if (currentTab == 1)
                    new TabAnimator(null, tabTexts[1], null, tabIcons[1]).start();
            }
        }, 1000);
    }

    private void initTabs() {
        tabTexts = new TextView[]{videoTab,partyTab,personTab};
        tabIcons = new ImageView[]{videoIcon,partyIcon,personIcon};
    }

    @Override
    public void onClick(View v) {
        int newtab = currentTab;
        switch (v.getId()) {
            case R.id.tv_video:
                switchFragment(videoFragment);
                newtab = 0;
                break;
            case R.id.tv_party:
                switchFragment(partyFragment);
                newtab = 1;
                break;
            case R.id.tv_person:
                if (ProjectApplication.getCurrentUser() == null) {
                    ActivityUtil.startActivity(this, LoginActivity.class);
                    return;
                }
                switchFragment(personFragment);
                newtab = 2;
                if (personFragment.isAdded())
                    personFragment.refreshUserInfo();
                break;
        }


        if (newtab != currentTab) {
            if (tabAnimator != null) {
                tabAnimator.cancel();
            }
            tabAnimator = new TabAnimator(tabTexts[currentTab], tabTexts[newtab], tabIcons[currentTab], tabIcons[newtab]);
            tabAnimator.start();

            currentTab = newtab;
        }
    }

    private void switchFragment(Fragment target) {
        if (target != currentFragment) {
            swapFragment(currentFragment, target);
        }
    }

    private void swapFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out,
                android.R.anim.fade_in,android.R.anim.fade_out);
        if (from != null) {
            transaction.hide(from);
        }
        if (!to.isAdded()) {
            transaction.add(R.id.container, to);
        } else {
            transaction.show(to);
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();
        currentFragment = to;
    }

    @Override
    public void onBackPressed() {
        ExitManager.pressBackToExit(this);
    }

    /**
     * Moves the selected state of the tab text and icon from the previous tab to the new one.
     */
    private class TabAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        private static final int DURATION = 200;
        private ValueAnimator animator;
        private TextView fromText;
        private TextView toText;
        private ImageView fromIcon;
        private ImageView toIcon;

        public TabAnimator(TextView fromText, TextView toText,ImageView fromIcon, ImageView toIcon) {
            this.fromText = fromText;
            this.toText = toText;
            this.fromIcon = fromIcon;
            this.toIcon = toIcon;
            initAnimator();
        }

        private void initAnimator() {
            animator = ValueAnimator.ofInt(0, DURATION);
            animator.setDuration(DURATION);
            animator.addUpdateListener(this);
            animator.addListener(this);
            animator.setRepeatCount(0);
            animator.setInterpolator(new LinearInterpolator());
        }


        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Integer value = (Integer) animation.getAnimatedValue();
            if (value >= 0 && value <= 80) {
                if (toText != null) {
                    toText.setPressed(true);
                }
                setFromIconAlpha(1-value/(float)DURATION);
                setToIconAlpha(0);
            } else if (value > 80){
                if (fromText != null) {
                    fromText.setSelected(false);
                }
                if (toText != null) {
                    toText.setPressed(false);
                    toText.setSelected(true);
                }
                setFromIconAlpha(0);
                float alpha = 0.3f + (value-80f)/(DURATION-80f);
                setToIconAlpha(alpha > 1f ? 1f : alpha);
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (fromText != null) {
                fromText.setSelected(true);
            }
            if (toText != null) {
                toText.setPressed(true);
            }

            setFromIconAlpha(1);
            setToIconAlpha(0);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (fromText != null) {
                fromText.setSelected(false);
            }
            if (toText != null) {
                toText.setSelected(true);
            }

            setFromIconAlpha(0);
            setToIconAlpha(1);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        private void setFromIconAlpha(float alpha) {
            if (fromIcon != null) {
                ViewCompat.setAlpha(fromIcon, alpha);
                fromIcon.setSelected(alpha > 0);
            }
        }

        private void setToIconAlpha(float alpha) {
            if (toIcon != null) {
                ViewCompat.setScaleX(toIcon, alpha);
                ViewCompat.setScaleY(toIcon, alpha);
                ViewCompat.setAlpha(toIcon, alpha);
                toIcon.setSelected(alpha > 0);
            }
        }

        public void start() {
            animator.start();
        }

        public void cancel() {
            if (animator.isRunning()) {
                animator.end();
            }
            animator.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
