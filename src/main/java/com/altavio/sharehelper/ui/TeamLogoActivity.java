/*
 * A menu screen for team watermarks with two rows, each opening its own watermark setup activity;
 * it loads no data.
 */
package com.altavio.sharehelper.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.base.ToolBarBaseActivity;

/**
 * 团队水印设置
 */

public class TeamLogoActivity extends ToolBarBaseActivity implements View.OnClickListener {

    LinearLayout lin_9gg_setting, lin_poster_setting;

    @Override
    protected int getLayout() {
        return R.layout.activity_team_logo;
    }

    @Override
    protected void initView() {
        initToolBar("团队水印");
        lin_9gg_setting = (LinearLayout) findViewById(R.id.lin_set_9gg);
        lin_poster_setting = (LinearLayout) findViewById(R.id.lin_set_poster);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lin_9gg_setting.setOnClickListener(this);
        lin_poster_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id: lin_set_9gg opens WaterMarkWithIn9ggActivity, lin_set_poster
        // opens WaterMarkWithInPosterActivity, and any other id is ignored.
        int id = view.getId();
        if (id == R.id.lin_set_9gg) {
            startActivity(new Intent(this, WaterMarkWithIn9ggActivity.class));
        } else if (id == R.id.lin_set_poster) {
            startActivity(new Intent(this, WaterMarkWithInPosterActivity.class));
        }
    }
}
