package com.altavio.photostudiohelper.ui.jushare;

import android.text.TextUtils;

import com.altavio.photostudiohelper.entity.JuShareToolsInfoBean;

/**
 * 聚分享工具页的数据查询页：与功能介绍页同一视图，显示数据
 */
public class Ju_Share_DataFragment extends Ju_Share_IntroFragment {

    @Override
    protected String text(JuShareToolsInfoBean bean) {
        return TextUtils.isEmpty(bean.getData()) ? "暂无数据" : bean.getData();
    }
}
