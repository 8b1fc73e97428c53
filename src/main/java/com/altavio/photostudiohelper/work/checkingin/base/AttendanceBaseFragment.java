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
        // getUserVisibleHint() still returns the previous value here, because super is called
        // afterwards.
        if(getUserVisibleHint() && needRefresh){
            refreshView();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
