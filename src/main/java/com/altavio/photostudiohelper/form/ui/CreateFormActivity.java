/*
 * Builds a new form or edits an existing one. The screen collects a subject, start and end times,
 * a cover image, two yes/no flags and an ordered list of element views, then posts them to the
 * server and opens the detail screen for the returned form. A FormEntity passed under "data"
 * switches the screen to update mode, fills the fields and rebuilds the element views; without it
 * a new form is created. Element views live in layout_container, and adding, editing, moving and
 * deleting all go through addElement and the container's index methods. Cover images come from the
 * camera (into tempFile) or the gallery, are compressed by Luban, and the compressed file becomes
 * imageFile, which is what gets uploaded.
 */
package com.altavio.photostudiohelper.form.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlertView;
import com.OnItemClickListener;
import com.cyriro.BaseApplication;
import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.cyriro.utils.UriToPathUtil;
import com.selvenor.Config;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.dialog.LoadingDialog;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.selvenor.permission.PermissionListener;
import com.bumptech.glide.Glide;
import com.altavio.photostudiohelper.form.HttpRequest;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.form.entity.FormEntity;
import com.altavio.photostudiohelper.form.entity.FormListEntity;
import com.altavio.photostudiohelper.form.widget.AutoLinearLayout;
import com.altavio.photostudiohelper.form.widget.element.ElementEntity;
import com.altavio.photostudiohelper.form.widget.element.FormElementView;
import com.altavio.photostudiohelper.form.widget.element.HandleElementListener;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CreateFormActivity extends ToolBarBaseActivity implements View.OnClickListener {


    private TextView tv_add_element, tv_submit_form;
    private CheckBox cb_carryinfo, cb_share_to_team;
    private LinearLayout lin_start, lin_end, lin_carryinfo, lin_share_to_team;
    private TextView startDate, endDate;
    AutoLinearLayout layout_container;
    private EditText et_subject;
    private ImageView iv_choose_img;
    private ImageView imageView;
    /**
     * Request code for EditElementActivity. Its result goes through addElement, which replaces the
     * view at the index the returned entity carries. Choosing a brand-new element uses the literal
     * request code 10 instead.
     */
    private final int REQUESTCODE_EDIT_ELEMENT = 11;
    /**
     * Gallery pick request code. It must stay distinct from 5, 10 and 11 so onActivityResult can
     * tell the four results apart.
     */
    private static final int REQUESTCODE_PICK = 0x01;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 5;//拍照Intent返回
    /**
     * Camera output file created in startToTakePhoto. Its path is saved in onSaveInstanceState so
     * the camera result can still find it if this activity is recreated while the camera is open.
     */
    File tempFile;
    /**
     * Compressed cover image waiting to be uploaded. Null blocks creation. In update mode, null
     * sends the update without a file and with "1" instead of "2" as the last updateForm argument.
     */
    private File imageFile = null;
    /**
     * Shared by the date pickers and the submit check. The start and end text must parse with this
     * year-month-day hour:minute pattern or submission is rejected.
     */
    SimpleDateFormat dateFormat;
    /**
     * Set in initData from the presence of the "data" extra. At submit it chooses between
     * doUpdateForm and doCreateFrom.
     */
    private boolean isUpdate = false;
    FormEntity formEntity;
    /**
     * Refreshed in every onResume from preferences. An empty value means no QR code is bound, and
     * then the carry-info row cannot be toggled.
     */
    private String bind_qrcode = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_create_form;
    }

    @Override
    protected void initView() {
        initToolBar("创建表单");
        layout_container = (AutoLinearLayout) findViewById(R.id.auto_lin);
        et_subject = (EditText) findViewById(R.id.et_subject_form);
        iv_choose_img = (ImageView) findViewById(R.id.iv_choose_image);
        lin_start = (LinearLayout) findViewById(R.id.lin_start);
        lin_end = (LinearLayout) findViewById(R.id.lin_end);
        startDate = (TextView) findViewById(R.id.tv_start_form);
        endDate = (TextView) findViewById(R.id.tv_end_form);
        lin_carryinfo = (LinearLayout) findViewById(R.id.lin_carry_mineinfo);
        cb_carryinfo = (CheckBox) findViewById(R.id.checkbox_carry_mineinfo);
        lin_share_to_team = (LinearLayout) findViewById(R.id.lin_share_to_team);
        cb_share_to_team = (CheckBox) findViewById(R.id.checkbox_share_to_team);
        tv_add_element = (TextView) findViewById(R.id.tv_add_element);
        tv_submit_form = (TextView) findViewById(R.id.tv_submit_form);
        imageView = (ImageView) findViewById(R.id.imageview);

        // The share-to-team row is shown only when the stored type equals
        // Constant.Authority_admin; a missing preference falls back to "0". initData hides the row
        // again in update mode.
        String type = Preference.create(this).getPrefString(Constant.type, "0");
        if (TextUtils.equals(Constant.Authority_admin, type)) {
            lin_share_to_team.setVisibility(View.VISIBLE);
        } else {
            lin_share_to_team.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // onClick parses dates with this field, so initData must have run before any submit click.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both boxes start unchecked and are only set from the entity when one is passed in.
        cb_carryinfo.setChecked(false);
        cb_share_to_team.setChecked(false);
        Intent intent = getIntent();
        if (intent != null) {
            // A non-null FormEntity under "data" means edit mode; a null extra leaves the screen
            // in create mode.
            formEntity = (FormEntity) intent.getSerializableExtra("data");
            if (formEntity != null) {
                // In edit mode the share row is hidden even for admins. The checkbox still
                // reflects is_shar and its value is still sent at submit.
                lin_share_to_team.setVisibility(View.GONE);
                isUpdate = true;
                et_subject.setText(formEntity.getTitle());
                startDate.setText(formEntity.getStart_time());
                endDate.setText(formEntity.getEnd_time());
                // The existing cover is only displayed here, with default_image as placeholder and
                // error image. imageFile stays null, so an unchanged cover is not uploaded again.
                Glide.with(this).load(formEntity.getImg()).error(R.drawable.default_image).placeholder(R.drawable.default_image).crossFade().into(imageView);
                imageView.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", formEntity.getIs_shar())) {
                    cb_share_to_team.setChecked(true);
                } else {
                    cb_share_to_team.setChecked(false);
                }
                // The carry-info flag is restored only when the current user owns the form.
                // Otherwise the box stays unchecked and a submit sends "0".
                if (TextUtils.equals(getUID(), formEntity.getUid())) {
                    if (TextUtils.equals("1", formEntity.getIs_code())) {
                        cb_carryinfo.setChecked(true);
                    } else {
                        cb_carryinfo.setChecked(false);
                    }
                }

                // Elements are rebuilt in list order. addElement appends when an entity's index is
                // negative and replaces the view at that index otherwise.
                List<ElementEntity> elementList = formEntity.getElementList();
                for (ElementEntity elementEntity : elementList) {
                    addElement(elementEntity);
                }
            } else {
                isUpdate = false;
            }
        }
    }

    @Override
    protected void initEvent() {
        lin_start.setOnClickListener(this);
        lin_end.setOnClickListener(this);
        lin_carryinfo.setOnClickListener(this);
        lin_share_to_team.setOnClickListener(this);
        iv_choose_img.setOnClickListener(this);
        tv_add_element.setOnClickListener(this);
        tv_submit_form.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click hides the soft keyboard first, including clicks on the checkbox rows.
        hideKeyboard();
        int id = v.getId();
        if (id == R.id.lin_start) {
            //选择开始时间
            chooseYearMonthDayHourMinute(startDate, dateFormat, true);
        } else if (id == R.id.lin_end) {
            //选择结束时间
            chooseYearMonthDayHourMinute(endDate, dateFormat, true);
        } else if (id == R.id.iv_choose_image) {//选择图片
            shouChooseImageDialog();
        } else if (id == R.id.lin_carry_mineinfo) {//活动内携带二维码
            // With no bound QR code the checkbox is left unchanged and the user is offered the
            // bind screen. After returning, onResume reloads bind_qrcode so the next tap toggles
            // the box.
            if (TextUtils.isEmpty(bind_qrcode)) {
                DialogUtil.create(this).showAlertDialog("检测到您未绑定微信二维码，现在去绑定？", "取消", null, "去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startToBindWechatQrcodeActivity();
                    }
                });
            } else {
                // The row, not the box itself, carries the listener, so tapping anywhere on the
                // row flips the state.
                cb_carryinfo.setChecked(!cb_carryinfo.isChecked());
            }
        } else if (id == R.id.lin_share_to_team) {//同步到团队
            cb_share_to_team.setChecked(!cb_share_to_team.isChecked());
        } else if (id == R.id.tv_add_element) {
            // Request code 10 is handled by the matching case in onActivityResult, which appends
            // the chosen element.
            startActivityForResult(new Intent(CreateFormActivity.this, ChooseElementActivity.class), 10);
        } else if (id == R.id.imageview) {
            // Tapping the preview offers to drop the chosen image.
            showDeleteDialog();
        } else if (id == R.id.tv_submit_form) {
            // Checks run in this order: elements, subject, start time, end time, time ordering,
            // then the image in create mode. The first failing check shows a toast and returns
            // without sending any request.
            String uid = getUID();
            String sid = Preference.create(this).getPrefString(Constant.sid, "");
            String theme = et_subject.getText().toString().trim();
            String startTime = startDate.getText().toString();
            String endTime = endDate.getText().toString();
            String elementJson = layout_container.getElementJson();

            // Only a null result stops submission; any non-null string is sent as is.
            if (elementJson == null) {
                Toast("请添加组件");
                return;
            }

            // The server receives both flags as the strings "1" or "0".
            String is_share;
            if (cb_share_to_team.isChecked()) {
                is_share = "1";
            } else {
                is_share = "0";
            }
            String is_code;
            if (cb_carryinfo.isChecked()) {
                is_code = "1";
            } else {
                is_code = "0";
            }
            if (TextUtils.isEmpty(theme)) {
                Toast("请填写活动主题");
                return;
            }
            if (TextUtils.isEmpty(startTime)) {
                Toast("请选择开始时间");
                return;
            }
            if (TextUtils.isEmpty(endTime)) {
                Toast("请选择结束时间");
                return;
            }
            // Both times must parse with dateFormat and start must be strictly earlier than end.
            // Two identical times give start == end and are rejected just like a parse failure.
            try {
                // These locals shadow the startDate and endDate TextView fields inside this block.
                Date startDate = dateFormat.parse(startTime);
                Date endDate = dateFormat.parse(endTime);
                long start = startDate.getTime();
                long end = endDate.getTime();
                if (start >= end) {
                    Toast("日期输入有误！");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                Toast("日期输入有误！");
                return;
            }
            // In update mode the image is optional. formEntity is non-null here because isUpdate
            // is only set true after checking it.
            if (isUpdate) {//更新表单
                doUpdateForm(imageFile, formEntity.getId(), uid, sid, theme, startTime, endTime, is_share, is_code, elementJson);
            } else {//新建表单
                if (imageFile == null) {
                    Toast("请选择图片");
                    return;
                }
                doCreateFrom(imageFile, uid, sid, theme, startTime, endTime, is_share, is_code, elementJson);
            }
        }
    }

    /**
     * Sends the single cover file together with the form fields as a file-carrying post. On code 1
     * with a non-null result it opens the detail screen and finishes this one. The server message
     * is toasted first and, on any other code, toasted a second time. An IOException thrown while
     * building the request only shows a failure toast.
     */
    private void doCreateFrom(File imgfile, String uid, String sid, String theme, String startTime, String endTime, String is_share, String is_code, String elementJson) {
        List<File> fileList = new ArrayList<>();
        fileList.add(imgfile);
        try {
            HttpPostCarryFile("https://studio.example/index.php/form/activity/create", fileList, HttpRequest.createForm(uid, sid, theme, startTime, endTime, is_share, is_code, elementJson), true, new HttpCallBack<ResponseModel<FormListEntity>>() {
                @Override
                protected void onSuccess(ResponseModel<FormListEntity> responseModel) {
                    Logger("创建：" + responseModel.toString());
                    Toast(responseModel.getMessage());
                    if (1 == responseModel.getCode()) {
                        //返回表单详情
                        if (responseModel.getResult() != null) {
                            startToFormDetail(responseModel.getResult());
                        }
                    } else {
                        Toast(responseModel.getMessage());
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast("创建失败");
        }
    }

    /**
     * Uses two request paths. With a new cover it sends a file-carrying post with "2" as the last
     * updateForm argument; without one it sends a plain post with "1". Both handle the response
     * the same way as creation.
     */
    private void doUpdateForm(File imgfile, String id, String uid, String sid, String theme, String startTime, String endTime, String is_share, String is_code, String elementJson) {
        if (imgfile != null) {//更换了封面
            List<File> fileList = new ArrayList<>();
            fileList.add(imgfile);
            try {
                HttpPostCarryFile("https://studio.example/index.php/form/activity/update", fileList, HttpRequest.updateForm(id, uid, sid, theme, startTime, endTime, is_share, is_code, elementJson, "2"), true, new HttpCallBack<ResponseModel<FormListEntity>>() {
                    @Override
                    protected void onSuccess(ResponseModel<FormListEntity> responseModel) {
                        Logger("更新[创建]：" + responseModel.toString());
                        Toast(responseModel.getMessage());
                        if (1 == responseModel.getCode()) {
                            //返回表单详情
                            if (responseModel.getResult() != null) {
                                startToFormDetail(responseModel.getResult());
                            }
                        } else {
                            Toast(responseModel.getMessage());
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                Toast("创建失败");
            }
        } else {
            HttpPost("https://studio.example/index.php/form/activity/update", HttpRequest.updateForm(id, uid, sid, theme, startTime, endTime, is_share, is_code, elementJson, "1"), true, new HttpCallBack<ResponseModel<FormListEntity>>() {
                @Override
                protected void onSuccess(ResponseModel<FormListEntity> responseModel) {
                    Logger("更新[创建]：" + responseModel.toString());
                    Toast(responseModel.getMessage());
                    if (1 == responseModel.getCode()) {
                        //返回表单详情
                        if (responseModel.getResult() != null) {
                            startToFormDetail(responseModel.getResult());
                        }
                    } else {
                        Toast(responseModel.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Hands the returned FormListEntity to FormDetailActivity under "data" and finishes, so
     * pressing back on the detail screen does not return to this editor.
     */
    private void startToFormDetail(FormListEntity formEntity) {
        Intent intent = new Intent(this, FormDetailActivity.class);
        intent.putExtra("data", formEntity);
        startActivity(intent);
        CreateFormActivity.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so a QR code bound on another screen takes effect immediately.
        bind_qrcode = Preference.create(this).getPrefString(Constant.wechat_qrcode, "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, tempFile would be null after recreation and the camera result could not be
        // read.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // tempFile is restored only when a path was saved, which means a capture had been started.
        String path = savedInstanceState.getString("tempFile");
        if (path != null) {
            tempFile = new File(path);
        }
    }

    /**
     * Launched by an implicit action string, so any activity that declares this action handles it.
     */
    private void startToBindWechatQrcodeActivity() {
        Intent intent = new Intent();
        intent.setAction("com.form.bind_wechat_qrcode");
        startActivity(intent);
    }

    /**
     * Clears only the new image. In update mode a later submit then goes through the no-file path
     * with "1".
     */
    private void showDeleteDialog() {
        DialogUtil.create(this).showAlertDialog("删除图片？", "取消", null, "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imageFile = null;
                imageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The entity carries the index set in onEditClick, so the returned copy replaces the same
     * position.
     */
    private void startToEditElement(ElementEntity elementEntity) {
        Intent intent = new Intent(this, EditElementActivity.class);
        intent.putExtra("data", elementEntity);
        startActivityForResult(intent, REQUESTCODE_EDIT_ELEMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera case ignores resultCode and checks the file length instead. startToTakePhoto
        // creates the file empty, so a cancelled capture leaves length 0 and that file is deleted.
        switch (requestCode) {
            case REQUESTCODE_EDIT_ELEMENT:
                if (resultCode == RESULT_OK) {
                    ElementEntity elementEntity = (ElementEntity) data.getSerializableExtra("data");
                    addElement(elementEntity);
                }
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    ElementEntity elementEntity = (ElementEntity) data.getSerializableExtra("data");
                    addElement(elementEntity);
                }
                break;
            // The gallery URI is turned into a file path and then compressed like a photo.
            case REQUESTCODE_PICK:// 直接从相册获取
                if (data != null && data.getData() != null) {
                    Uri mImageCaptureUri = data.getData();
                    String path = UriToPathUtil.getRealPathFromUri(this,mImageCaptureUri);
                    Logger("选图图片路径：" + path);
                    doZipImage(new File(path));
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO:// 拍照获取
                Logger("------------------------------------------------");
                if (tempFile.exists()) {
                    Logger("拍照图片路径：" + tempFile.getAbsolutePath());
                    long length = tempFile.length();
                    if (length == 0) {
                        Logger("拍照取消-->返回");
                        tempFile.delete();
                    } else {
                        doZipImage(tempFile);
                    }
                }
                break;
        }
    }

    /**
     * Wraps an entity in a new FormElementView, makes a tap show or hide its handle bar, and
     * inserts the view. A non-negative index removes the child at that index and adds the new view
     * at the same position, which is how edited elements come back; a negative index appends. The
     * handlers look up the view's current index on every call instead of capturing it, because
     * moves and deletions shift positions.
     */
    private void addElement(ElementEntity elementEntity) {
        final FormElementView elementView = new FormElementView(this);
        elementView.create(elementEntity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every element's handle bar is hidden before this element's bar is decided.
                resetChildHandleView();
                if (!elementView.isShowHandle()) {
                    elementView.showElementHandleView(new HandleElementListener() {
                        @Override
                        public void onEditClick(ElementEntity entity) {
                            int index = layout_container.getIndexByChild(elementView);
                            // Stamps the current position so the edited result replaces this view
                            // rather than being appended.
                            entity.setIndex(index);
                            startToEditElement(entity);
                        }

                        @Override
                        public void onUp() {
                            int index = layout_container.getIndexByChild(elementView);
                            // Moves the element one place toward the start; for example, index 2
                            // becomes 1.
                            layout_container.moveChildViewTo(index, index - 1);
                        }

                        @Override
                        public void onDown() {
                            int index = layout_container.getIndexByChild(elementView);
                            // Moves the element one place toward the end; for example, index 2
                            // becomes 3.
                            layout_container.moveChildViewTo(index, index + 1);
                        }

                        @Override
                        public void onDelete() {
                            int index = layout_container.getIndexByChild(elementView);
                            // Removes by the current index, which keeps working after earlier
                            // moves.
                            layout_container.removeViewAt(index);
                        }
                    });
                } else {
                    elementView.hideElementHandleView();
                }
            }
        });
        if (elementEntity.getIndex() >= 0) {
            layout_container.removeViewAt(elementEntity.getIndex());
            layout_container.addView(elementView, elementEntity.getIndex());
        } else {
            layout_container.addView(elementView);
        }
    }

    /**
     * Walks all children but only touches FormElementView instances, so other child types are left
     * alone.
     */
    private void resetChildHandleView() {
        int childCount = layout_container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layout_container.getChildAt(i);
            if (view instanceof FormElementView) {
                ((FormElementView) view).hideElementHandleView();
            }
        }
    }

    /**
     * Shows a progress dialog while Luban compresses the image asynchronously. On success the
     * compressed file becomes imageFile and the preview shows it. On error only the dialog is
     * closed and a toast is shown, leaving any earlier imageFile in place.
     */
    private void doZipImage(File file) {
        final LoadingDialog autoProgressDialog = DialogUtil.create(this).showProgressDialog("正在压缩...");
        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        if (autoProgressDialog != null) {
                            autoProgressDialog.dismiss();
                        }
                        imageFile = file;
                        Glide.with(CreateFormActivity.this).load(file).into(imageView);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        if (autoProgressDialog != null) {
                            autoProgressDialog.dismiss();
                        }
                        Toast("图片压缩失败");
                    }
                }).launch();
    }

    /**
     * Position 0 starts the camera and position 1 opens the gallery; negative positions are
     * ignored.
     */
    private void shouChooseImageDialog() {
        new AlertView("选择图片", null, "取消", null, new String[]{"拍照", "从手机相册选择"}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position >= 0) {
                    switch (position) {
                        case 0:
                            //拍照
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // On Android M and later the camera starts only after the camera
                                // and storage permissions are granted. A denial does nothing.
                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                                    @Override
                                    public void onGranted() {
                                        startToTakePhoto();
                                    }

                                    @Override
                                    public void onDenied(List<String> deniedPermission) {

                                    }
                                });
                            } else {
                                startToTakePhoto();
                            }
                            break;
                        case 1:
                            //从手机相册选择
                            Intent intent_pick = new Intent(Intent.ACTION_PICK, null);
                            intent_pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent_pick, REQUESTCODE_PICK);
                            break;
                    }
                }
            }
        }).setCancelable(true).show();
    }

    /**
     * Produces names in the form IMG_ followed by date and time to the second, plus .jpg. Two
     * captures within the same second get the same name, and startToTakePhoto reuses the existing
     * file.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Creates the output file empty first, which the camera result relies on to detect a cancelled
     * capture by its zero length. The camera then writes into that file through EXTRA_OUTPUT.
     */
    private void startToTakePhoto() {
        tempFile = new File(BaseApplication.getInstance().getDownloadPath(), getPhotoFileName());
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 启动拍照,并保存到临时文件
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri mImageCaptureUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, a file URI cannot be handed to another app, so a FileProvider
            // content URI with a read grant is used. The authority is the package name plus
            // ".fileprovider" and must match a provider declared by the app.
            mImageCaptureUri = FileProvider.getUriForFile(this, Config.app().getPackageName() + ".fileprovider", tempFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mImageCaptureUri = Uri.fromFile(tempFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }
}
