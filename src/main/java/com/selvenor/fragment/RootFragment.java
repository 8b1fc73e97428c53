/*
 * Base fragment that inflates the layout given by getLayout and calls initView. It holds back
 * initData and initEvent until the fragment both has a view and is marked visible, and then runs
 * them at most once. Visibility comes from setUserVisibleHint. addOrShowFragment also drives that
 * hint when this fragment switches child fragments: it hides the current one and then shows or
 * adds the new one.
 */
package com.selvenor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RootFragment extends Fragment {
    /**
     * 是否是进入当前页面执行第一次
     */
    private boolean isFirstLoad = true;
    /**
     * 当前显示的view
     */
    protected View view;
    /**
     * 判断view是否创建完成,避免出成空指针
     */
    private boolean isViewCreated = false;
    /**
     * 当前view是否展示在前台
     */
    private boolean isVisible = false;

    /**
     * 传值
     */
    private Intent intent;
    protected RootFragment currentFragment;

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before isViewCreated is set, so initView can use view, but no lazy load
        // can fire while it runs.
        view = inflater.inflate(getLayout(), container, false);
        initView();
        isViewCreated = true;
        return view;
    }

    /**
     * 初始化视图
     */
    protected abstract void initView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the case where setUserVisibleHint(true) arrived before the view existed; the
        // deferred load runs here once the view is ready.
        lazyLoadData();
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化事件
     */
    protected void initEvent() {
    }

    /**
     * 获取布局信息
     *
     * @return 布局id
     */
    protected abstract int getLayout();

    /**
     * 用来查找当前view
     */
    public View findViewById(int id) {
        // Valid only after onCreateView has set view; before that, view is null.
        return view.findViewById(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            // If the hint arrives before onCreateView, isViewCreated is still false and nothing
            // loads until onActivityCreated tries again.
            lazyLoadData();
        } else {
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 懒加载数据
     */
    private void lazyLoadData() {
        // All three flags must hold. Clearing isFirstLoad afterwards means later visibility
        // changes never run initData or initEvent again.
        if (isFirstLoad && isVisible && isViewCreated) {
            initData();
            initEvent();
            isFirstLoad = false;
        }
    }

    /**
     * 添加或显示fragment
     *
     * @param fragment
     * @param container
     */
    public void addOrShowFragment(FragmentTransaction transaction, RootFragment fragment, Intent intent, int container) {
        // The first call adds the fragment without hiding anything. A later call with the fragment
        // that is already current does nothing, and does not even update its intent.
        if (currentFragment == null) {
            transaction.add(container, fragment).commit();
            fragment.setIntent(intent);
            currentFragment = fragment;
            fragment.setUserVisibleHint(true);
        } else if (currentFragment != fragment) {
            // A fragment added earlier is only shown again, so its view and lazy-load state are
            // kept.
            if (!fragment.isAdded())
                transaction.hide(currentFragment).add(container, fragment).commit();
            else
                transaction.hide(currentFragment).show(fragment).commit();
            fragment.setIntent(intent);
            // The outgoing fragment is marked invisible before currentFragment moves. The new one
            // is then marked visible, which can trigger its first load.
            currentFragment.setUserVisibleHint(false);
            currentFragment = fragment;
            fragment.setUserVisibleHint(true);
        }
    }

    /**
     * 添加或显示fragment
     *
     * @param fragment
     * @param container
     */
    public void addOrShowFragment(FragmentTransaction transaction, RootFragment fragment, int container) {
        addOrShowFragment(transaction, fragment, null, container);
    }
}
