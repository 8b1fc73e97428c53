/*
 * Shows the poster watermark saved for the current team, which initData reads from the local
 * database by getTid(). A text watermark (type "1") shows its content, font name and a preview in
 * that font. An image watermark (type "2") shows the image path and loads the image into the
 * preview. Either button opens WaterMarkSettingWithInPosterActivity with the current entity. A
 * RESULT_OK from that screen re-runs initData so the views match the database again. initView must
 * run before initData and initEvent, because both use the views it looks up.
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
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.MineTeamEntity;
import com.altavio.sharehelper.entity.TeamLogoEntity;
import com.altavio.sharehelper.entity.TypeFaceEntity;
import com.altavio.sharehelper.glide.GlideManager;

import org.xutils.ex.DbException;

public class WaterMarkWithInPosterActivity extends ToolBarBaseActivity implements View.OnClickListener {

    TextView tv_mark_type;//水印类型
    TextView tv_mark_content;//水印内容
    TextView tv_mark_typeface;//水印字体
    LinearLayout lin_text_typeface;//字体水印隐藏
    AppCompatButton btn_edit_mark;//修改水印按钮
    TextView tv_preview;//文字预览
    ImageView iv_img_preview;//图片预览
    LinearLayout lin_empty;//背景
    Button btn_setting;

    /**
     * Null when the team row or its poster watermark is missing. It is passed to the settings
     * screen unchanged, so that screen gets null in this case.
     */
    TeamLogoEntity logoEntity;

    /**
     * Matched in onActivityResult so only results coming back from the settings screen trigger a
     * reload.
     */
    private final int CHANGE_REQUEST_CODE=9;

    @Override
    protected int getLayout() {
        return R.layout.activity_water_mark_in_poster;
    }

    @Override
    protected void initView() {
        initToolBar("海报水印");
        tv_mark_type= (TextView) findViewById(R.id.tv_mark_type);
        tv_mark_content= (TextView) findViewById(R.id.tv_mark_content);
        tv_mark_typeface= (TextView) findViewById(R.id.tv_mark_typeface);
        lin_text_typeface= (LinearLayout) findViewById(R.id.lin_text_typeface);
        btn_edit_mark= (AppCompatButton) findViewById(R.id.btn_edit_mark);
        tv_preview=(TextView)findViewById(R.id.tv_preview);
        iv_img_preview=(ImageView)findViewById(R.id.iv_img_preview);
        lin_empty=(LinearLayout)findViewById(R.id.lin_empty);
        btn_setting=(Button)findViewById(R.id.btn_setting);
    }

    @Override
    protected void initData() {
        try {
            // Looks up the team by getTid(). A DbException here skips every view update below, so
            // the screen keeps whatever it showed before.
            MineTeamEntity teamEntity = App.getDB().findById(MineTeamEntity.class, getTid());
            // A missing team and a team without a poster watermark are treated the same way: both
            // fall through to showing the empty background.
            logoEntity = teamEntity != null ? teamEntity.getLogoFormPoster() : null;
            if(logoEntity!=null){
                // Any type other than "1" or "2" hides the empty background but leaves the other
                // views as they were.
                lin_empty.setVisibility(View.GONE);
                String type=logoEntity.getWatermark_type();
                //文字水印
                if(TextUtils.equals("1",type)){
                    tv_mark_type.setText("文字");
                    tv_mark_content.setText(logoEntity.getWatermark());
                    tv_mark_typeface.setText(logoEntity.getName());
                    lin_text_typeface.setVisibility(View.VISIBLE);
                    iv_img_preview.setVisibility(View.GONE);
                    tv_preview.setVisibility(View.VISIBLE);
                    // The font row is found by the id stored on the watermark. If there is no such
                    // row, the preview keeps the typeface it already had.
                    TypeFaceEntity faceEntity = App.getDB().findById(TypeFaceEntity.class, logoEntity.getTypeface());
                    if(faceEntity!=null){
                        try {
                            // createFromFile throws when the font file cannot be read. The user
                            // gets a toast, and the watermark text is still shown in the current
                            // typeface.
                            Typeface typeface = Typeface.createFromFile(faceEntity.getAbsolutePath());
                            tv_preview.setTypeface(typeface);
                        }catch (Exception e){
                            Toast("字体文件已损坏");
                        }
                    }
                    tv_preview.setText(logoEntity.getWatermark());
                }
                //图片水印
                else if(TextUtils.equals("2",type)){
                    tv_mark_type.setText("图片");
                    tv_mark_content.setText(logoEntity.getImg());
                    // Hiding the font row and the text preview matters on a reload that switches
                    // from a text watermark to an image one.
                    lin_text_typeface.setVisibility(View.GONE);
                    tv_preview.setVisibility(View.GONE);
                    iv_img_preview.setVisibility(View.VISIBLE);
                    GlideManager.loadImage(this,iv_img_preview,logoEntity.getImg());
                }
            }
            else {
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
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons do the same thing, so editing and first-time setup go through one settings
        // screen.
        if (id == R.id.btn_edit_mark || id == R.id.btn_setting) {
            Intent intent = new Intent(this, WaterMarkSettingWithInPosterActivity.class);
            intent.putExtra("data",logoEntity);
            startActivityForResult(intent,CHANGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves the screen unchanged. Only OK re-queries the
        // database.
        if(CHANGE_REQUEST_CODE==requestCode && resultCode== RESULT_OK){
            initData();
        }
    }
}
