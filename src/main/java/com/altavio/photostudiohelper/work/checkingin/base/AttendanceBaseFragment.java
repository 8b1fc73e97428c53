package com.altavio.photostudiohelper.work.checkingin.base;

import com.cyriro.fragment.BaseFragment;

public abstract class AttendanceBaseFragment extends BaseFragment {

    private boolean needRefresh = false;

    protected abstract void refreshView();

    @Override
    protected void initData() {
        needRefresh = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes when the fragment is shown again; its first showing loads through initData.
        if(isVisibleToUser && needRefresh){
            refreshView();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
