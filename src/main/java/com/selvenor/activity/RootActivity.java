/*
 * Activity base that fixes the start-up order: optional translucent status bar, then the layout,
 * then a status-bar spacer, then initView, initData and initEvent. It adds slide animations to
 * every activity start and finish. It also switches RootFragments in one container:
 * currentFragment holds the shown one, and the others are hidden rather than removed.
 */
package com.selvenor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.selvenor.R;
import com.selvenor.fragment.RootFragment;

import java.lang.reflect.Field;

///Activity基类
public abstract class RootActivity extends AppCompatActivity {
    protected abstract void initView();

    protected abstract void initData();

    protected void initEvent() {
    }

    /**
     * Return false to get a translucent status bar and a spacer view of status-bar height.
     */
    protected boolean needShowDefaultStatusBar() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent flag is set before setContentView, and the spacer is added after it,
        // because it goes into the content view the layout fills.
        boolean needShowDefaultStatusBar = needShowDefaultStatusBar();
        if (!needShowDefaultStatusBar) {
            transparentStatusbar();
        }
        setContentView(getLayout());
        if (!needShowDefaultStatusBar) {
            addStatusBarView();
        }
        // Subclasses can rely on the views existing in initData and initEvent.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }


    protected abstract int getLayout();

    /**
     * v4版本的Fragment的动态添加和switch
     */
    protected RootFragment currentFragment;

    /**
     * The first call adds the fragment. Later calls hide the current one and show or add the new
     * one. Calling again with the current fragment does nothing, and its intent is not updated.
     * The user-visible hints follow the switch, so the old fragment gets false and the new one
     * gets true.
     */
    public void addOrShowFragment(FragmentTransaction transaction, RootFragment fragment, Intent intent, int id) {
        if (currentFragment == null) {
            transaction
                    .add(id, fragment)
                    .commit();
            fragment.setIntent(intent);
            currentFragment = fragment;
            fragment.setUserVisibleHint(true);
        } else if (currentFragment != fragment) {
            if (fragment.isAdded()) {
                // 已添加过的Fragment直接显示
                transaction
                        .hide(currentFragment)
                        .show(fragment)
                        .commit();
            } else {
                transaction
                        .hide(currentFragment)
                        .add(id, fragment)
                        .commit();
            }
            fragment.setIntent(intent);
            currentFragment.setUserVisibleHint(false);
            currentFragment = fragment;
            fragment.setUserVisibleHint(true);
        }
    }

    public void addOrShowFragment(FragmentTransaction transaction, RootFragment fragment, int id) {
        addOrShowFragment(transaction, fragment, null, id);
    }

    /**
     * 设置原始状态栏的相关方法
     */
    private void transparentStatusbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Appends a transparent view of status-bar height to android.R.id.content.
     */
    private void addStatusBarView() {

        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());

        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        content.addView(view, linearLayoutParams);
    }

    /**
     * Reads the internal status_bar_height dimension id by reflection and turns it into pixels. If
     * any step throws, the result stays at 75 px.
     */
    public int getStatusBarHeight() {
        int result = 75;
        try {
            // 通过反射读取系统状态栏高度资源
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field f = c.getField("status_bar_height");
            int resId = Integer.parseInt(f.get(obj).toString());
            result = getResources().getDimensionPixelSize(resId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }
}
