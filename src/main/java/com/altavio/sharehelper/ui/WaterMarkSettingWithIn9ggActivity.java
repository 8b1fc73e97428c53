/*
 * Lets the user set up the nine-grid watermark for a team as either text in a chosen font or an
 * uploaded image, placed at one of six positions, and shows a live preview. initData reads any
 * existing TeamLogoEntity from the intent, then fills the form and preview from it. The click
 * handlers change the shared fields type, position, currentTypefaceId and imageUrl, and each
 * change redraws the preview. A picked image is first uploaded to get its server URL. The save
 * button checks those fields and posts them, stores the returned entity in the local database, and
 * then closes the screen with RESULT_OK.
 */
package com.altavio.sharehelper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.SupportTypefaceEntity;
import com.altavio.sharehelper.entity.TeamLogoEntity;
import com.altavio.sharehelper.entity.TypeFaceEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.altavio.sharehelper.utils.MarkLocationUtils;
import com.altavio.sharehelper.utils.TeamLogoUtil;
import com.altavio.sharehelper.utils.TypefaceUtils;
import com.cyriro.utils.UriToPathUtil;
import com.altavio.sharehelper.watermark.Poster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 九宫格水印设置
 */
public class WaterMarkSettingWithIn9ggActivity extends ToolBarBaseActivity implements View.OnClickListener {

    LinearLayout lin_img;
    LinearLayout lin_location;
    LinearLayout lin_type;
    LinearLayout lin_typeface;
    LinearLayout lin_img_content;
    TextView tv_mark_location;
    TextView tv_mark_type;
    TextView tv_logo;
    TextView tv_mark_typeface;
    TextView tv_mark_img_content;
    EditText et_mark_content;
    ImageView iv_logo;
    Button btn_edit_mark;

    LinearLayout lin_text;

    /**
     * Existing watermark passed in through the "data" extra; it stays null when the screen opens
     * without one.
     */
    TeamLogoEntity logoEntity;
    /**
     * Font id sent with a text watermark; 0 means no font, and the save step sends only values
     * above 0.
     */
    private int currentTypefaceId = 0;
    /**
     * Watermark kind: "1" is text and "2" is image; every visibility switch and the save branch
     * compare against these two strings.
     */
    private String type = "1";
    /**
     * Server URL of the uploaded watermark image; it changes only after an upload succeeds, never
     * when an image is merely picked.
     */
    private String imageUrl = "";
    /**
     * Position code "1" to "6", matching the cases in refreshPreview; it starts as top-left.
     */
    private String position = "1";

    @Override
    protected int getLayout() {
        return R.layout.activity_water_mark_in_9gg_setting;
    }

    @Override
    protected void initView() {
        initToolBar("九宫格水印");
        lin_text = (LinearLayout) findViewById(R.id.lin_text);
        lin_img = (LinearLayout) findViewById(R.id.lin_img);
        lin_location = (LinearLayout) findViewById(R.id.lin_location);
        lin_type = (LinearLayout) findViewById(R.id.lin_type);
        lin_typeface = (LinearLayout) findViewById(R.id.lin_typeface);
        lin_img_content = (LinearLayout) findViewById(R.id.lin_img_content);
        tv_mark_location = (TextView) findViewById(R.id.tv_mark_location);
        tv_mark_type = (TextView) findViewById(R.id.tv_mark_type);
        et_mark_content = (EditText) findViewById(R.id.tv_mark_content);
        tv_logo = (TextView) findViewById(R.id.tv_logo);
        tv_mark_typeface = (TextView) findViewById(R.id.tv_mark_typeface);
        tv_mark_img_content = (TextView) findViewById(R.id.tv_mark_img_content);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        btn_edit_mark = (Button) findViewById(R.id.btn_edit_mark);

        // The form opens in text mode so that it matches the default type "1", even when no entity
        // is passed in.
        lin_text.setVisibility(View.VISIBLE);
        lin_img.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent, or its type is neither "1" nor "2", the defaults from
            // initView and the field initializers stay in place.
            logoEntity = (TeamLogoEntity) intent.getSerializableExtra("data");
            if (logoEntity != null) {
                tv_mark_location.setText(MarkLocationUtils.getContentLocation(this, logoEntity));
                type = logoEntity.getWatermark_type();
                position = logoEntity.getWatermark_position();
                if (TextUtils.equals("1", type)) {//文字
                    try {
                        // A null or non-numeric stored typeface makes valueOf throw, which falls
                        // back to 0, so no font id is sent on save.
                        currentTypefaceId = Integer.valueOf(logoEntity.getTypeface());
                    } catch (Exception e) {
                        currentTypefaceId = 0;
                    }
                    tv_mark_type.setText("文字");
                    et_mark_content.setText(logoEntity.getWatermark());
                    tv_mark_typeface.setText(logoEntity.getName());

                    lin_img.setVisibility(View.GONE);
                    lin_text.setVisibility(View.VISIBLE);
                    iv_logo.setVisibility(View.GONE);
                    tv_logo.setVisibility(View.VISIBLE);
                    //判断是否本地存在对应的字体文件
                    try {
                        // The stored typeface id is looked up among the locally downloaded fonts;
                        // if it is not found, the preview keeps the default font without any
                        // message.
                        TypeFaceEntity typeFaceEntity = App.getDB().findById(TypeFaceEntity.class, logoEntity.getTypeface());
                        if (typeFaceEntity != null) {
                            try {
                                Typeface typeface = Typeface.createFromFile(typeFaceEntity.getAbsolutePath());
                                tv_logo.setTypeface(typeface);
                            } catch (Exception e) {
                                Toast("字体文件已损坏");
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // The text is set after the typeface, so the preview shows the stored
                    // watermark in the loaded font.
                    tv_logo.setText(logoEntity.getWatermark());
                    refreshPreview(tv_logo, position);
                } else if (TextUtils.equals("2", type)) {//图片
                    imageUrl = logoEntity.getImg();
                    tv_mark_type.setText("图片");
                    tv_mark_img_content.setText(imageUrl);

                    lin_img.setVisibility(View.VISIBLE);
                    lin_text.setVisibility(View.GONE);
                    iv_logo.setVisibility(View.VISIBLE);
                    tv_logo.setVisibility(View.GONE);
                    GlideManager.loadImage(this, iv_logo, logoEntity.getImg());
                    refreshPreview(iv_logo, position);
                }
            }
        }
    }

    /**
     * Moves the preview view to a corner or edge of its RelativeLayout parent. For example, "5"
     * gives CENTER_HORIZONTAL plus ALIGN_PARENT_BOTTOM.
     */
    private void refreshPreview(View view, String position) {
        RelativeLayout.LayoutParams lastParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // New params copy only width and height, so rules left over from the previous position are
        // not added on top of the new ones. Margins on the old params are dropped as well.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lastParams.width, lastParams.height);
        // A code outside "1" to "6" adds no rules, so the view sits at RelativeLayout's default
        // top-left.
        switch (position) {
            case "1"://左上
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case "2"://中上
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case "3"://右上
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case "4"://左下
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case "5"://中下
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case "6"://右下
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        view.setLayoutParams(params);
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
        // The watcher copies the typed text into the preview; the click listeners below open the
        // pickers and the save flow.
        et_mark_content.addTextChangedListener(textWatcher);
        lin_location.setOnClickListener(this);
        lin_type.setOnClickListener(this);
        lin_typeface.setOnClickListener(this);
        lin_img_content.setOnClickListener(this);
        btn_edit_mark.setOnClickListener(this);
    }

    /**
     * Keeps the text preview in step with the input on every edit; only afterTextChanged does any
     * work.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                tv_logo.setText(s.toString());
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_location) {
            // A dialog index maps to a position code by adding one. For example, index 0 gives "1"
            // (top-left) and index 5 gives "6" (bottom-right), so the array order must follow
            // refreshPreview's cases.
            final String[] LOCATION_ARR = getResources().getStringArray(R.array.mark_9gg_location_array);
            showSelectItemDialog("请选择位置", LOCATION_ARR, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_mark_location.setText(LOCATION_ARR[which]);
                    position = String.valueOf(which + 1);
                    // Only the preview view that matches the current type is moved. The hidden one
                    // keeps its old placement until the type is switched, and refreshPreview then
                    // places it again.
                    if (TextUtils.equals("1", type)) {
                        refreshPreview(tv_logo, String.valueOf(position));
                    } else if (TextUtils.equals("2", type)) {
                        refreshPreview(iv_logo, String.valueOf(position));
                    }
                }
            });
        } else if (id == R.id.lin_type) {
            final String[] TYPE_ARR = getResources().getStringArray(R.array.mark_9gg_type_array);
            showSelectItemDialog("请选择类型", TYPE_ARR, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_mark_type.setText(TYPE_ARR[which]);
                    // Index 0 selects text; any other index selects image, whatever the array
                    // holds.
                    if (which == 0) {
                        type = "1";
                        lin_img.setVisibility(View.GONE);
                        iv_logo.setVisibility(View.GONE);
                        lin_text.setVisibility(View.VISIBLE);
                        tv_logo.setVisibility(View.VISIBLE);
                        refreshPreview(tv_logo, position);
                    } else {
                        lin_img.setVisibility(View.VISIBLE);
                        lin_text.setVisibility(View.GONE);
                        iv_logo.setVisibility(View.VISIBLE);
                        tv_logo.setVisibility(View.GONE);
                        type = "2";
                        refreshPreview(iv_logo, position);
                    }
                }
            });
        } else if (id == R.id.lin_typeface) {
            try {
                // Offers every supported font. An empty or null list opens no dialog.
                final List<SupportTypefaceEntity> typefaceEntityList = App.getDB().findAll(SupportTypefaceEntity.class);
                if (typefaceEntityList != null && !typefaceEntityList.isEmpty()) {
                    List<String> items = new ArrayList<>();
                    for (SupportTypefaceEntity typeface : typefaceEntityList) {
                        items.add(typeface.getName());
                    }
                    DialogUtil.create(this).showItemDialog("请选择字体", items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final SupportTypefaceEntity entity = typefaceEntityList.get(which);
                            try {
                                // The supported font's id is looked up among the downloaded fonts.
                                // A hit applies the font at once; a miss offers to download it
                                // first.
                                TypeFaceEntity faceEntity = App.getDB().findById(TypeFaceEntity.class, entity.getId());
                                if (faceEntity != null) {
                                    currentTypefaceId = faceEntity.getId();
                                    refreshTextView(faceEntity);
                                    tv_mark_typeface.setText(entity.getName());
                                } else {
                                    askLoadTypefaceDialog(entity);
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.lin_img_content) {
            chooseImage();
        } else if (id == R.id.btn_edit_mark) {
            // These are local copies sent to the server. The local position shadows the field but
            // holds the same value.
            String content = et_mark_content.getText().toString();
            String typefaceId = "";
            String position = String.valueOf(this.position);
            String imageUrl = "";
            if (TextUtils.equals("1", type)) {//文字
                if (TextUtils.isEmpty(content)) {
                    Toast("请输入水印内容");
                    return;
                }
                // Font id stays empty when none was chosen or the stored one failed to parse.
                if (currentTypefaceId > 0) {
                    typefaceId = String.valueOf(currentTypefaceId);
                }
            } else {//图片
                // An image watermark sends empty text and an empty font id, even if text was typed
                // earlier in text mode.
                content = "";
                imageUrl = this.imageUrl;
                if (TextUtils.isEmpty(imageUrl)) {
                    Toast("请选择图片");
                    return;
                }
            }
            uploadWaterMark(type, content, typefaceId, position, imageUrl);
        }
    }

    /**
     * Loads the font file from its stored path and applies it to the text preview. The text is
     * then set again so the preview shows the current input in that font. A missing or unreadable
     * file shows the damaged-font toast instead.
     */
    private void refreshTextView(TypeFaceEntity typeFaceEntity) {
        try {
            Typeface typeFace = Typeface.createFromFile(typeFaceEntity.getAbsolutePath());
            tv_logo.setTypeface(typeFace);
            tv_logo.setText(et_mark_content.getText());
        } catch (Exception e) {
            Toast("字体文件已损坏");
        }
    }

    /**
     * Asks to download one font and, on success, reads its new local record and applies it. The
     * selection changes only if that record is found, so a download that reports success but
     * stores nothing leaves the font unchanged.
     */
    private void askLoadTypefaceDialog(final SupportTypefaceEntity entity) {
        final List<SupportTypefaceEntity> objects = new ArrayList<>();
        objects.add(entity);
        DialogUtil.create(this).showAlertDialog("现在下载该字体？", "确认下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download helper takes a list, so the single entity is wrapped in a
                // one-element list above.
                TypefaceUtils.downTypeFace(WaterMarkSettingWithIn9ggActivity.this, objects, new TypefaceUtils.OnDownLoadCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            TypeFaceEntity byId = App.getDB().findById(TypeFaceEntity.class, entity.getId());
                            if (byId != null) {
                                refreshTextView(byId);
                                currentTypefaceId = byId.getId();
                                tv_mark_typeface.setText(entity.getName());
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        Toast("字体资源下载失败");
                    }
                });
            }
        }, "取消", null);
    }

    /**
     * Shows a plain list dialog; the listener gets the index of the tapped item.
     */
    private void showSelectItemDialog(String title, final String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setItems(items, listener).show();
    }

    /**
     * 选择图片
     */
    private static final int REQUESTCODE_PICK = 1;

    /**
     * 选择图片
     */
    private void chooseImage() {
        // Opens the system picker limited to images in external media storage; the result arrives
        // in onActivityResult with REQUESTCODE_PICK.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, REQUESTCODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:
                // A cancelled pick returns no data and leaves here before the super call;
                // resultCode itself is not checked.
                if (data == null || data.getData() == null)
                    return;
                Uri sourceUri = data.getData();
                // The content URI is turned into a file path, because both the rule check and the
                // upload work on a File.
                String imgPath = UriToPathUtil.getRealPathFromUri(this, sourceUri);
                // Only images that pass the team-logo rules are previewed or uploaded.
                if (!TeamLogoUtil.isConformToRules(imgPath)) {
                    Toast("图片不符合规则，请重新选择！");
                    return;
                }
                //去上传图片
                GlideManager.loadImage(this, iv_logo, imgPath);
                // The preview updates before uploading. If the file is missing or the upload
                // fails, the preview shows the new picture while imageUrl keeps its earlier value.
                File file = new File(imgPath);
                if (file.exists()) {
                    uploadFile(file);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadFile(File file) {
        try {
            // Sends the file with empty form fields. Only response code 1 counts as success, and
            // then the result string becomes imageUrl.
            HttpPostCarryFile("http://server.example/index.php/Home/File/upload", file, new HashMap(), false, new HttpCallBack<ResponseModel<String>>() {
                @Override
                protected void onSuccess(ResponseModel<String> response) {
                    Logger("上传文件：" + response.toString());
                    if (1 == response.getCode()) {
                        imageUrl = response.getResult();
                        // Null check on the label before writing the URL the server returned.
                        if (tv_mark_img_content != null) {
                            tv_mark_img_content.setText(imageUrl);
                        }
                    } else {
                        Toast("上传失败");
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast("上传失败，请重试");
        }
    }

    /**
     * 上传水印设置
     *
     * @param type         1.文字 2.图片
     * @param content      文字内容
     * @param typefaceId   字体id
     * @param position     水印位置
     * @param watermarkImg 水印图片
     */
    private void uploadWaterMark(String type, String content, String typefaceId, String position, String watermarkImg) {
        // Builds the form with the team id from getTid() and the values checked on save, then
        // posts it. A response code other than 1 shows the server's message and keeps the screen
        // open.
        HttpPost("http://server.example/index.php/Home/Team/editWatermark", HttpRequest.uploadWaterMark(getTid(), "1", content, typefaceId, type, position, watermarkImg), false, new HttpCallBack<ResponseModel<TeamLogoEntity>>() {
            @Override
            protected void onSuccess(ResponseModel<TeamLogoEntity> response) {
                if (1 == response.getCode()) {
                    //保存本地数据库
                    try {
                        TeamLogoEntity logoEntity = response.getResult();
                        // The local primary key is built as teamId_style. For example, team "12"
                        // with style "3" is stored as "12_3", so saveOrUpdate replaces that team's
                        // existing record for the style.
                        logoEntity.setId(String.format("%s_%s", logoEntity.getTeamId(), logoEntity.getStyle()));
                        logoEntity.setTeamId(logoEntity.getTeamId());
                        App.getDB().saveOrUpdate(logoEntity);
                        settingSuccess("设置成功！");
                    } catch (DbException e) {
                        e.printStackTrace();
                        // The server already accepted the setting, so a failed local save is still
                        // reported as success, with a note that reopening the app applies it.
                        settingSuccess("设置成功,重新打开APP生效！");
                    }
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

    /**
     * Closes the screen with RESULT_OK only after the user confirms the dialog, so the caller can
     * refresh its watermark.
     */
    private void settingSuccess(String message) {
        DialogUtil.create(this).showAlertDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void preview(final int location, File file) {
        // The bundled default template image is decoded as the base bitmap handed to
        // Poster.Builder.
        Bitmap logoBit = BitmapFactory.decodeResource(getResources(), R.drawable.template_default_img);
        //添加水印
        Poster.Builder builder = new Poster.Builder(logoBit);
        // Each of the six position codes has its own case here, but no case adds anything to the
        // builder.
        switch (location) {
            case 1://左上
                break;
            case 2://中上
                break;
            case 3://右上
                break;
            case 4://左下
                break;
            case 5://中下
                break;
            case 6://右下
                break;
        }
    }
}
