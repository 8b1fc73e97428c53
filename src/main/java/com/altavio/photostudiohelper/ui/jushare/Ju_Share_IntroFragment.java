package com.altavio.photostudiohelper.ui.jushare;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.entity.JuShareToolsInfoBean;

/**
 * 聚分享工具页的功能介绍页；详情可能在视图建立前到达，先保存再显示
 */
public class Ju_Share_IntroFragment extends Fragment {
    private TextView textView;
    private JuShareToolsInfoBean bean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ju_share_page, container, false);
        textView = (TextView) view.findViewById(R.id.tv_ju_share_page);
        show();
        return view;
    }

    public void refresh(JuShareToolsInfoBean bean) {
        this.bean = bean;
        show();
    }

    private void show() {
        if (textView != null && bean != null) {
            textView.setText(text(bean));
        }
    }

    protected String text(JuShareToolsInfoBean bean) {
        return TextUtils.isEmpty(bean.getIntro()) ? "暂无功能介绍" : bean.getIntro();
    }
}
