/*
 * Lets the user type a team ID, looks that team up on the server and, once a match is shown, sends
 * a join request for it. The search result is kept in the team field, which both fills the result
 * panel and gates the join button. A failed search clears the field and hides the panel, so a join
 * only ever acts on the last successful lookup. A successful join returns RESULT_OK to the calling
 * screen and closes this one.
 */
package com.altavio.sharehelper.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.MineTeamEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;

/**
 * 按团队 ID 搜索团队并加入
 */
public class SearchTeamActivity extends ToolBarBaseActivity implements View.OnClickListener {

    private EditText et_code;
    private Button btn_search, btn_join;
    private LinearLayout lin_result;
    private ImageView iv_team_logo;
    private TextView tv_team_name, tv_team_unique;
    /**
     * Last team returned by a successful search; it stays null before any search and after a
     * failed one, and while it is null taps on the join button do nothing.
     */
    private MineTeamEntity team;

    @Override
    protected int getLayout() {
        return R.layout.activity_search_team;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.join_team);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_join = (Button) findViewById(R.id.btn_join);
        lin_result = (LinearLayout) findViewById(R.id.lin_result);
        iv_team_logo = (ImageView) findViewById(R.id.iv_team_logo);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_team_unique = (TextView) findViewById(R.id.tv_team_unique);
        // The result panel starts hidden; search() shows it only when the server returns a team.
        lin_result.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_search.setOnClickListener(this);
        btn_join.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) {
            // Surrounding spaces are dropped, so input made only of spaces counts as empty and is
            // rejected before any request is sent.
            String code = et_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast("请输入团队ID");
                return;
            }
            search(code);
        } else if (v.getId() == R.id.btn_join && team != null) {
            join(team.getTid());
        }
    }

    private void search(String code) {
        HttpPost(HttpRequest.searchTeam, HttpRequest.searchTeam(code), true, new HttpCallBack<ResponseModel<MineTeamEntity>>() {
            @Override
            protected void onSuccess(ResponseModel<MineTeamEntity> response) {
                // Only code 1 together with a non-null result counts as found; any other code, or
                // code 1 with no result, goes to the failure branch.
                if (1 == response.getCode() && response.getResult() != null) {
                    team = response.getResult();
                    lin_result.setVisibility(View.VISIBLE);
                    tv_team_name.setText(team.getTeam_name());
                    // Shows the team's code with a prefix, e.g. a team code of 8801 is displayed
                    // as "ID:8801".
                    tv_team_unique.setText(String.format("ID:%s", team.getTeam_code()));
                    GlideManager.loadImage(SearchTeamActivity.this, iv_team_logo, team.getTeam_lcon());
                } else {
                    // Clearing the stored team stops an earlier result from being joined after a
                    // later search fails.
                    team = null;
                    lin_result.setVisibility(View.GONE);
                    Toast(response.getMessage());
                }
            }
        });
    }

    private void join(String tid) {
        HttpPost(HttpRequest.joinTeam, HttpRequest.joinTeam(tid), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                // The server's message is shown whether or not the join worked; only code 1 also
                // returns RESULT_OK and closes the screen.
                Toast(response.getMessage());
                if (1 == response.getCode()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
