/*
 * Lets the user edit a team's poster watermark as either text (type "1") or an image (type "2")
 * and submit it to the server. initData fills the form from a TeamLogoEntity passed in the
 * launching Intent under "data". onClick handles the rest of the editing: switching type, picking
 * a font from the local font tables (offering a download when the font record is absent), or
 * picking a gallery image. A picked image is uploaded at once, and the server's returned path is
 * kept in imageUrl, which is what a later submit sends. On a successful submit the returned entity
 * is saved to the local database, and the activity finishes with RESULT_OK after the user confirms
 * a dialog.
 */
package com.altavio.sharehelper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.altavio.sharehelper.utils.TeamLogoUtil;
import com.altavio.sharehelper.utils.TypefaceUtils;
import com.cyriro.utils.UriToPathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

public class WaterMarkSettingWithInPosterActivity extends ToolBarBaseActivity implements View.OnClickListener {

    // 文字
    LinearLayout lin_text;
    // 图片
    LinearLayout lin_img;
    /**
     * Clickable rows that open the type chooser, the font chooser and the image picker in turn;
     * their listeners are set in initEvent.
     */
    LinearLayout lin_type;
    LinearLayout lin_typeface;
    LinearLayout lin_img_content;
    TextView tv_mark_type;
    /**
     * Watermark text input; textWatcher copies every change into tv_preview.
     */
    EditText et_mark_content;
    /**
     * Text preview for text mode; iv_img_preview replaces it in image mode, and every mode switch
     * in this class toggles the two together.
     */
    TextView tv_preview;
    TextView tv_mark_typeface;
    TextView tv_mark_img_content;
    ImageView iv_img_preview;
    Button btn_edit_mark;
    // 当前选中的字体id
    private int currentTypefaceId = 0;
    // 选择类型
    private String type = "1";
    // 照片
    private String imageUrl = "";

    /**
     * Entity received from the launching Intent; it stays null when no extra was passed, and the
     * form then keeps its text-mode defaults.
     */
    TeamLogoEntity logoEntity;

    @Override
    protected int getLayout() {
        return R.layout.activity_water_mark_in_poster_setting;
    }

    @Override
    protected void initView() {
        initToolBar("海报水印");

        lin_text = findViewById(R.id.lin_text);
        lin_img = findViewById(R.id.lin_img);
        lin_type = findViewById(R.id.lin_type);
        lin_typeface = findViewById(R.id.lin_typeface);
        lin_img_content = findViewById(R.id.lin_img_content);

        tv_mark_type = findViewById(R.id.tv_mark_type);

        et_mark_content = findViewById(R.id.tv_mark_content);
        tv_preview = findViewById(R.id.tv_preview);
        tv_mark_typeface = findViewById(R.id.tv_mark_typeface);

        tv_mark_img_content = findViewById(R.id.tv_mark_img_content);
        iv_img_preview = findViewById(R.id.iv_img_preview);

        btn_edit_mark = findViewById(R.id.btn_edit_mark);

        // Text mode is shown by default, so a launch without an entity opens on text input.
        lin_text.setVisibility(View.VISIBLE);
        lin_img.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {

        // The passed entity decides the starting mode. A watermark_type other than "1" or "2"
        // leaves the views as initView set them, but type still takes that value, so a submit then
        // follows the image branch.
        Intent data = getIntent();
        if (data != null) {
            logoEntity = (TeamLogoEntity) data.getSerializableExtra("data");
            if (logoEntity != null) {
                type = logoEntity.getWatermark_type();
                if (TextUtils.equals("1", type)) {
                    try {
                        // Typeface ids are stored as strings. Anything unparseable, such as null,
                        // empty or "abc", falls back to 0, which submit treats as no font.
                        currentTypefaceId = Integer.valueOf(logoEntity.getTypeface());
                    } catch (Exception e) {
                        currentTypefaceId = 0;
                    }
                    tv_mark_type.setText("文字");

                    et_mark_content.setText(logoEntity.getWatermark());
                    tv_mark_typeface.setText(logoEntity.getName());

                    lin_img.setVisibility(View.GONE);
                    lin_text.setVisibility(View.VISIBLE);
                    iv_img_preview.setVisibility(View.GONE);
                    tv_preview.setVisibility(View.VISIBLE);

                    try {
                        // Looks up the downloaded font record by the same id. A missing record
                        // leaves the default typeface, and a file that cannot be loaded only shows
                        // a toast.
                        TypeFaceEntity typeFaceEntity = App.getDB().findById(TypeFaceEntity.class, logoEntity.getTypeface());
                        if (typeFaceEntity != null)
                            try {
                                Typeface typeface = Typeface.createFromFile(typeFaceEntity.getAbsolutePath());
                                tv_preview.setTypeface(typeface);
                            } catch (Exception e) {
                                Toast("字体文件已损坏");
                            }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    tv_preview.setText(logoEntity.getWatermark());

                } else if (TextUtils.equals("2", type)) {
                    // Keeps the already uploaded path, so submitting without picking a new image
                    // sends this one again.
                    imageUrl = logoEntity.getImg();
                    tv_mark_type.setText("图片");
                    tv_mark_img_content.setText(imageUrl);

                    lin_img.setVisibility(View.VISIBLE);
                    lin_text.setVisibility(View.GONE);

                    tv_preview.setVisibility(View.GONE);
                    iv_img_preview.setVisibility(View.VISIBLE);
                    GlideManager.loadImage(this, iv_img_preview, logoEntity.getImg());
                }

            }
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
        // Typing into the content field updates the preview live through textWatcher.
        et_mark_content.addTextChangedListener(textWatcher);
        lin_type.setOnClickListener(this);
        lin_typeface.setOnClickListener(this);
        lin_img_content.setOnClickListener(this);
        btn_edit_mark.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_type) {
            // Index 0 of this array is treated as text and every other index as image, so the
            // array order must match that.
            final String[] TYPE_ARR = getResources().getStringArray(R.array.mark_9gg_type_array);

            showSelectItemDialog("请选择类型", TYPE_ARR, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_mark_type.setText(TYPE_ARR[which]);
                    // Switching type does not clear the other mode's data. Text and imageUrl
                    // entered earlier are kept, and submit decides which of them to send.
                    if (which == 0) {
                        type = "1";
                        lin_img.setVisibility(View.GONE);
                        lin_text.setVisibility(View.VISIBLE);
                        iv_img_preview.setVisibility(View.GONE);
                        tv_preview.setVisibility(View.VISIBLE);
                    } else {
                        lin_img.setVisibility(View.VISIBLE);
                        lin_text.setVisibility(View.GONE);
                        iv_img_preview.setVisibility(View.VISIBLE);
                        tv_preview.setVisibility(View.GONE);
                        type = "2";
                    }
                }
            });

        } else if (id == R.id.lin_typeface) {
            try {
                // Fonts offered come from the SupportTypefaceEntity table; an empty or missing
                // list makes the click do nothing.
                final List<SupportTypefaceEntity> typefaceEntityList = App.getDB().findAll(SupportTypefaceEntity.class);
                if (typefaceEntityList == null || typefaceEntityList.isEmpty()) return;
                // Names are added in list order, so the dialog's index which maps straight back to
                // typefaceEntityList.
                List<String> items = new ArrayList<>();
                for (SupportTypefaceEntity typeface : typefaceEntityList) {
                    items.add(typeface.getName());
                }

                DialogUtil.create(this).showItemDialog("请选择字体", items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final SupportTypefaceEntity entity = typefaceEntityList.get(which);
                        try {
                            // A TypeFaceEntity with the same id means the font is already on the
                            // device; without one, the user is asked to download it first.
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


            } catch (DbException e) {
                e.printStackTrace();
            }

        } else if (id == R.id.lin_img_content) {
            chooseImage();
        } else if (id == R.id.btn_edit_mark) {
            String content = et_mark_content.getText().toString();
            // Locals start empty, and only the fields for the chosen type are filled, so the
            // request carries blank values for the other mode.
            String typefaceId = "";
            String imageUrl = "";
            if (TextUtils.equals("1", type)) {
                if (TextUtils.isEmpty(content)) {
                    Toast("请输入水印内容");
                    return;
                }
                // A non-positive id, such as the 0 fallback from initData, is sent as an empty
                // typeface id.
                if (currentTypefaceId > 0) {
                    typefaceId = String.valueOf(currentTypefaceId);
                }
            } else {
                content = "";
                typefaceId = "";
                // The local imageUrl shadows the field here; it is copied from the field last set
                // by uploadFile or initData.
                imageUrl = this.imageUrl;
                if (TextUtils.isEmpty(imageUrl)) {
                    Toast("请选择图片");
                    return;
                }
            }
            uploadWaterMark(type, content, typefaceId, imageUrl);
        }
    }


    /**
     * Loads the font file at the record's path into the preview and recopies the current input. If
     * loading throws, for example on a missing or damaged file, only a toast is shown and the
     * preview is left unchanged.
     */
    private void refreshTextView(TypeFaceEntity typeFaceEntity) {
        try {
            Typeface typeFace = Typeface.createFromFile(typeFaceEntity.getAbsolutePath());
            tv_preview.setTypeface(typeFace);
            tv_preview.setText(et_mark_content.getText());
        } catch (Exception e) {
            Toast("字体文件已损坏");
        }
    }


    /**
     * 确定下载字体对话框
     */
    private void askLoadTypefaceDialog(final SupportTypefaceEntity entity) {

        // The download helper takes a list, so the single chosen font is wrapped in one.
        final List<SupportTypefaceEntity> objects = new ArrayList<>();
        objects.add(entity);

        // The cancel button passes a null listener, so it only dismisses the dialog.
        DialogUtil.create(this).showAlertDialog("现在下载该字体？", "确认下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TypefaceUtils.downTypeFace(WaterMarkSettingWithInPosterActivity.this, objects, new TypefaceUtils.OnDownLoadCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // After the download the record is read again from the database; if it
                            // is still absent, nothing changes and no message is shown.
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

    private void showSelectItemDialog(String title, String[] itme, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setItems(itme, listener).show();
    }

    private void chooseImage() {
        // ACTION_PICK on the external images collection opens a gallery picker; the result comes
        // back to onActivityResult under REQUESTCODE_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    private static final int REQUESTCODE_PICK = 0x1; // 相册选图标记

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a pick result that carries a data Uri and passes the rule check reaches the break
        // and then the superclass. A missing Uri or a rejected image returns early, and other
        // request codes go straight to super.
        switch (requestCode) {


            case REQUESTCODE_PICK:// 直接从相册获取
                if (null != data && null != data.getData()) {
                    Uri sourceUri = data.getData();
                    String imgPath = UriToPathUtil.getRealPathFromUri(this, sourceUri);
                    // The resolved path must pass TeamLogoUtil's check before it is previewed or
                    // uploaded.
                    if (!TeamLogoUtil.isConformToRules(imgPath)) {
                        Toast("图片不符合规则，请重新选择！");
                        return;
                    }
                    // The preview is shown before uploading, while imageUrl changes only when the
                    // upload succeeds.
                    GlideManager.loadImage(this, iv_img_preview, imgPath);
                    File file = new File(imgPath);
                    if (file.exists()) {
                        uploadFile(file);
                    }
                    break;
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadFile(File file) {
        try {
            // Uploads with no extra form fields. A response code of 1 means success, and its
            // result becomes the image path sent later with the watermark.
            HttpPostCarryFile("http://share.example/index.php/Home/File/upload", file, new HashMap<String, Object>(), false, new HttpCallBack<ResponseModel<String>>() {
                @Override
                protected void onSuccess(ResponseModel<String> response) {
                    Logger("上传文件：" + response.toString());
                    if (1 == response.getCode()) {
                        imageUrl = response.getResult();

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


    private void uploadWaterMark(String type, String text, String typefaceId, String imageUrl) {
        // getTid supplies the team id, the literal "2" and null fill two further parameters, and
        // HttpRequest.uploadWaterMark builds the request body.
        HttpPost("http://share.example/index.php/Home/Team/editWatermark",
                HttpRequest.uploadWaterMark(getTid(), "2", text, typefaceId, type, null, imageUrl), false,
                new HttpCallBack<ResponseModel<TeamLogoEntity>>() {
                    @Override
                    protected void onSuccess(ResponseModel<TeamLogoEntity> response) {
                        if (1 == response.getCode()) {
                            try {
                                TeamLogoEntity logoEntity = response.getResult();
                                // The local key joins team id and style; for example, team "15"
                                // with style "2" gives "15_2", so saveOrUpdate overwrites the row
                                // with that key.
                                logoEntity.setId(String.format("%s_%s", logoEntity.getTeamId(), logoEntity.getStyle()));
                                logoEntity.setTeamId(logoEntity.getTeamId());
                                App.getDB().saveOrUpdate(logoEntity);
                                settingSuccess("设置成功！");
                            } catch (DbException e) {
                                e.printStackTrace();
                                // The server has already accepted the change, so a local save
                                // failure still reports success, with a note to reopen the app.
                                settingSuccess("设置成功,重新打开APP生效！");
                            }
                        } else {
                            Toast(response.getMessage());
                        }
                    }
                });

    }


    /**
     * Only afterTextChanged acts: it copies the whole current text into the preview on every edit.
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
                tv_preview.setText(s.toString());
            }
        }
    };


    /**
     * Setting RESULT_OK only after the user confirms tells the caller to reload its data.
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


}
