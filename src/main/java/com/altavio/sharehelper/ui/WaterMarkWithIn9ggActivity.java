/*
 * Shows the current team's nine-grid watermark, read from the local database, and places a text or
 * image preview in one of six positions. initData looks up the team by getTid and takes its
 * nine-grid logo. It then fills the labels, font and preview, or shows the empty panel when there
 * is no logo. Both the edit and setup buttons open WaterMarkSettingWithIn9ggActivity with that
 * entity. A RESULT_OK return reruns initData to redisplay the saved settings.
 */
package com.altavio.sharehelper.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.MineTeamEntity;
import com.altavio.sharehelper.entity.TeamLogoEntity;
import com.altavio.sharehelper.entity.TypeFaceEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.altavio.sharehelper.utils.MarkLocationUtils;

import org.xutils.ex.DbException;

public class WaterMarkWithIn9ggActivity extends ToolBarBaseActivity implements View.OnClickListener {
    LinearLayout lin_text_typeface;
    TextView tv_mark_location;
    TextView tv_mark_type;
    TextView tv_mark_content;
    TextView tv_mark_typeface;
    ImageView image_preview;
    AppCompatButton btn_edit_mark;

    LinearLayout lin_empty;
    Button btn_setting;

    /**
     * Current nine-grid logo; it is null when the team or its logo is absent, and it is still
     * passed to the editor in that case.
     */
    TeamLogoEntity logoEntity;

    TextView tv_logo;
    ImageView iv_logo;

    private final int CHANGE_REQUEST_CODE = 9;


    @Override
    protected int getLayout() {
        return R.layout.activity_water_mark_in_9gg;
    }

    @Override
    protected void initView() {
        initToolBar("九宫格水印");

        tv_mark_location = findViewById(R.id.tv_mark_location);

        tv_mark_type = findViewById(R.id.tv_mark_type);
        tv_mark_content = findViewById(R.id.tv_mark_content);
        tv_mark_typeface = findViewById(R.id.tv_mark_typeface);
        lin_text_typeface = findViewById(R.id.lin_text_typeface);
        image_preview = findViewById(R.id.image_preview);

        btn_edit_mark = findViewById(R.id.btn_edit_mark);


        tv_logo = findViewById(R.id.tv_logo);
        iv_logo = findViewById(R.id.iv_logo);

        lin_empty = findViewById(R.id.lin_empty);
        btn_setting = findViewById(R.id.btn_setting);

    }

    @Override
    protected void initData() {
        try {
            MineTeamEntity currentTeam = App.getDB().findById(MineTeamEntity.class, getTid());
            // A missing team record and a team without a nine-grid logo both lead to the empty
            // panel.
            logoEntity = currentTeam != null ? currentTeam.getLogoForm9gg() : null;
            if (logoEntity != null) {
                // Hiding lin_empty here matters on a rerun after setup, when the first pass may
                // have shown the panel.
                lin_empty.setVisibility(View.GONE);
                tv_mark_location.setText(MarkLocationUtils.getContentLocation(this, logoEntity));
                String type = logoEntity.getWatermark_type();
                if (TextUtils.equals("1", type)) {
                    tv_mark_type.setText("文字");
                    tv_mark_content.setText(logoEntity.getWatermark());
                    tv_mark_typeface.setText(logoEntity.getName());
                    lin_text_typeface.setVisibility(View.VISIBLE);
                    iv_logo.setVisibility(View.GONE);
                    tv_logo.setVisibility(View.VISIBLE);

                    // A DbException from this font lookup is caught by the outer handler and skips
                    // the rest of the display, while a bad font file only shows a toast.
                    TypeFaceEntity typeFaceEntity = App.getDB().findById(TypeFaceEntity.class, logoEntity.getTypeface());
                    if (typeFaceEntity != null) {
                        try {
                            Typeface typeface = Typeface.createFromFile(typeFaceEntity.getAbsolutePath());
                            tv_logo.setTypeface(typeface);
                        } catch (Exception e) {
                            Toast("字体文件已损坏");
                        }

                    }
                    tv_logo.setText(logoEntity.getWatermark());
                    // Positioning runs after the text and font are set; refreshPreview reads the
                    // position from logoEntity.
                    refreshPreview(tv_logo);
                } else if (TextUtils.equals("2", type)) {
                    tv_mark_type.setText("图片");
                    tv_mark_content.setText(logoEntity.getImg());
                    lin_text_typeface.setVisibility(View.GONE);
                    tv_logo.setVisibility(View.GONE);
                    iv_logo.setVisibility(View.VISIBLE);

                    GlideManager.loadImage(this, iv_logo, logoEntity.getImg());
                    refreshPreview(iv_logo);
                }
            } else {
                lin_empty.setVisibility(View.VISIBLE);

            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void initEvent() {
        super.initEvent();
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_edit_mark.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons share one path; the editor receives the current entity, or null when there
        // is none.
        if (id == R.id.btn_edit_mark || id == R.id.btn_setting) {
            Intent intent = new Intent(this, WaterMarkSettingWithIn9ggActivity.class);
            intent.putExtra("data", logoEntity);
            startActivityForResult(intent, CHANGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHANGE_REQUEST_CODE:
                if (RESULT_OK == resultCode) {
                    // Any other result, such as a back press, leaves the displayed settings as
                    // they were.
                    initData();
                }
                break;
        }
    }

    /**
     * Replaces the view's layout params with fresh ones of the same width and height, so rules
     * from an earlier call do not pile up. The view's parent must be a RelativeLayout for the cast
     * to hold.
     */
    private void refreshPreview(View view) {
        RelativeLayout.LayoutParams lastParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lastParams.width, lastParams.height);
        String watermark_position = logoEntity.getWatermark_position();
        // Positions "1" to "3" run left, centre and right along the top, and "4" to "6" do the
        // same along the bottom; for example, "5" gives bottom centre. Any other value adds no
        // rule, leaving the view at the parent's top left.
        switch (watermark_position) {
            case "1":
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;

            case "2":
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;

            case "3":
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;

            case "4":
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case "5":
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;

            case "6":
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }

        view.setLayoutParams(params);

    }

}
