/*
 * Builds a general approval request form with a title, a details text, at most one image, a
 * required list of approvers and an optional list of copy-to recipients. The approver and
 * recipient pickers start with request codes 10 and 11. Their picks come back through
 * onActivityResult, which rejects duplicates by user id. An image comes from the camera or the
 * gallery, is compressed with Luban and then uploaded, and the address the server returns is kept
 * in fileUrl. Submitting checks the form, posts everything in one request and, once the reply is
 * parsed, opens the new request's detail screen and closes this one.
 */
package com.altavio.photostudiohelper.work.shenpi.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.AlertView;
import com.OnItemClickListener;
import com.cyriro.BaseApplication;
import com.cyriro.utils.UriToPathUtil;
import com.cyriro.widget.GridViewInScroll;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.dialog.LoadingDialog;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.selvenor.permission.PermissionListener;
import com.selvenor.utils.UriUtil;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffBean;
import com.altavio.photostudiohelper.work.shenpi.adapter.ApproverCopytoPersonAdapter;
import com.altavio.photostudiohelper.work.shenpi.adapter.ImageGridAdapter;
import com.altavio.photostudiohelper.work.shenpi.callback.OnHeaderClickListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CommonShenPiActivity extends ApproverBaseActivity implements View.OnClickListener {
    /**
     * Adapter and backing list for approvers. The adapter gets this same list object, and every
     * change to the list is followed by updateView so the grid matches the list.
     */
    ApproverCopytoPersonAdapter approverAdapter;
    List<StaffBean> approverList;
    /**
     * Copy-to adapter over copytoList, built with two extra boolean flags that the approver
     * adapter does not get.
     */
    ApproverCopytoPersonAdapter copytoAdapter;
    List<StaffBean> copytoList;
    private EditText et_reason;
    private EditText et_title;
    private Button btn_submit;
    private GridViewInScroll gridview_approver;
    private GridViewInScroll gridview_copyto;
    private LinearLayout lin_choose_image;
    private GridView imageGridView;
    /**
     * Holds at most one image address, because a successful upload clears the list before adding
     * and deleting empties it again.
     */
    private List<String> imageArray;
    private ImageGridAdapter imageGridAdapter;
    /**
     * Request codes for the gallery pick and the camera. The person pickers use the literals 10
     * and 11, so none of these values may be the same.
     */
    private static final int REQUESTCODE_PICK = 1;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 5;
    /**
     * Target file for the camera shot. startToTakePhoto sets it and onActivityResult reads it
     * back, so it is also saved across activity recreation.
     */
    File tempFile;
    /**
     * Address returned by the upload, sent as the image field on submit. It stays empty when no
     * image has been uploaded or after the image is deleted.
     */
    private String fileUrl = "";

    /**
     * Saves the camera target path because the activity may be recreated while the camera app is
     * in front, and the result handler still needs the file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
    }

    /**
     * Rebuilds tempFile from the saved path. A missing path means no photo was in progress.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("tempFile");
        if (path != null) {
            tempFile = new File(path);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common_shenpi;
    }

    @Override
    public void initView() {
        initToolBar("通用审批");
        et_title = (EditText) findViewById(R.id.et_title_common);
        et_reason = (EditText) findViewById(R.id.et_reason_common);
        lin_choose_image = (LinearLayout) findViewById(R.id.lin_choose_image);
        imageGridView = (GridView) findViewById(R.id.gridview);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        gridview_approver = (GridViewInScroll) findViewById(R.id.gridview_approver);
        gridview_copyto = (GridViewInScroll) findViewById(R.id.gridview_carbon_copy_recipients);
    }

    /**
     * All three lists are created here before their adapters, which keep these same list instances
     * for later updateView calls.
     */
    @Override
    public void initData() {
        approverList = new ArrayList<>();
        copytoList = new ArrayList<>();
        imageArray = new ArrayList<>();
        approverAdapter = new ApproverCopytoPersonAdapter(this, approverList);
        gridview_approver.setAdapter(approverAdapter);
        copytoAdapter = new ApproverCopytoPersonAdapter(this, copytoList, false, true);
        gridview_copyto.setAdapter(copytoAdapter);
        imageGridAdapter = new ImageGridAdapter(this, imageArray);
        imageGridView.setAdapter(imageGridAdapter);
    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lin_choose_image.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // A position at or past the list size matches no person, so it opens the picker with code
        // 10. Any other position removes that approver.
        approverAdapter.setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onClick(View childView, int position) {
                if (position >= approverList.size()) {
                    startToChoosePersonActivity(10);
                } else {
                    approverList.remove(position);
                    approverAdapter.updateView(approverList);
                }
            }
        });
        // Works the same way for copy-to recipients, with picker code 11.
        copytoAdapter.setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onClick(View childView, int position) {
                if (position >= copytoList.size()) {
                    startToChoosePersonActivity(11);
                } else {
                    copytoList.remove(position);
                    copytoAdapter.updateView(copytoList);
                }
            }
        });
        // Removing the image also clears fileUrl, so a later submit sends an empty image field. It
        // also hides the grid.
        imageGridAdapter.setOnDeleteClickListener(new ImageGridAdapter.OnDeleteClickListener() {
            @Override
            public void onClick(int position) {
                imageArray.remove(position);
                imageGridAdapter.updateView(imageArray);
                fileUrl = "";
                imageGridView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Submit checks the title, then the details, then that at least one approver exists, and shows
     * only the first failing message. Copy-to recipients are optional. Both person lists are sent
     * as JSON text that Gson builds from getUIDArray.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_choose_image) {
            shouButtomDialog("请选择方式", getResources().getStringArray(R.array.choose_image_item));
        } else if (id == R.id.btn_submit) {
            if (et_title.getText().toString().trim().isEmpty()) {
                Toast("请输入申请内容");
            } else if (et_reason.getText().toString().trim().isEmpty()) {
                Toast("请输入审批详情");
            } else if (approverList == null || approverList.size() == 0) {
                Toast("请选择审批人");
            } else {
                common(et_title.getText().toString().trim(), et_reason.getText().toString().trim(), fileUrl, new Gson().toJson(getUIDArray(approverList)), new Gson().toJson(getUIDArray(copytoList)));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The camera result is judged by the file alone, not by resultCode. A zero-length file
        // means the shot was cancelled, so it is deleted. A missing file is ignored.
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            if (tempFile.exists()) {
                if (tempFile.length() == 0) {
                    Logger("拍照取消-->返回");
                    tempFile.delete();
                    return;
                }
                doUpImage(tempFile);
            }
        }
        if (requestCode == REQUESTCODE_PICK) {
            // A gallery pick with no data is treated as cancelled. Otherwise the content URI is
            // turned into a file path before compression.
            if (intent == null || intent.getData() == null) {
                return;
            }
            Uri sourceUri = intent.getData();
            String imgPath = UriToPathUtil.getRealPathFromUri(this, sourceUri);
            File file = new File(imgPath);
            doUpImage(file);
        }
        // Picker results need a non-null intent. If the picked person's user id is already in the
        // target list, a message is shown and the method returns without adding it. For example,
        // with approvers A and B, picking B again leaves the list at two.
        if (intent != null) {
            switch (requestCode) {
                case 10:
                    if (RESULT_OK == resultCode) {
                        StaffBean bean = (StaffBean) intent.getSerializableExtra("data");
                        for (StaffBean staffBean : approverList) {
                            if (TextUtils.equals(staffBean.getUId(), bean.getUId())) {
                                Toast("该审批人已在列表中");
                                return;
                            }
                        }
                        approverList.add(bean);
                        approverAdapter.updateView(approverList);
                    }
                    break;
                case 11:
                    if (RESULT_OK == resultCode) {
                        StaffBean bean = (StaffBean) intent.getSerializableExtra("data");
                        for (StaffBean staffBean : copytoList) {
                            if (TextUtils.equals(staffBean.getUId(), bean.getUId())) {
                                Toast("该抄送人已在列表中");
                                return;
                            }
                        }
                        copytoList.add(bean);
                        copytoAdapter.updateView(copytoList);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Posts the form to the general-approval endpoint. The reply's message is shown first. If
     * result holds both currentId and type, the detail screen opens in the sponsor role, and the
     * activity then closes. If the reply is not JSON or lacks message or result, a JSONException
     * shows a generic error and the form stays open.
     */
    private void common(String log_title, String log_content, String log_image, final String log_people, final String log_copy_to) {
        HttpPost2("https://api.example/index.php/Approval/Other/currency", HttpRequest.common_shenpi(log_title, log_content, log_image, log_people, log_copy_to), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Logger("通用审批:" + result);
                try {
                    JSONObject jobj = new JSONObject(result);
                    Toast(jobj.getString("message"));
                    JSONObject resultObj = jobj.getJSONObject("result");
                    if (resultObj.has("currentId") && resultObj.has("type"))
                        ApproveDetailsActivity.start(CommonShenPiActivity.this, resultObj.getString("currentId"), resultObj.getString("type"), KEYS.identity_IS_SPONSOR);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });
    }

    /**
     * 压缩上传图片
     *
     * @param file
     */
    private void doUpImage(File file) {
        // The progress dialog is dismissed on both success and error. Only a successful
        // compression goes on to uploadFile, and it passes the compressed file rather than the
        // original.
        final LoadingDialog autoProgressDialog = DialogUtil.create(this).showProgressDialog("正在压缩...");
        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (autoProgressDialog != null) {
                            autoProgressDialog.dismiss();
                        }
                        uploadFile(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (autoProgressDialog != null) {
                            autoProgressDialog.dismiss();
                        }
                        Toast("图片压缩失败");
                    }
                }).launch();
    }

    /**
     * 上传图片
     *
     * @param file
     */
    private void uploadFile(File file) {
        // Uploads the single file with no extra form fields. Code 1 means success: the returned
        // address replaces any earlier image in imageArray and in fileUrl, and the grid is shown.
        // Any other code only shows the server's message. An IOException while building the
        // request shows a failure message.
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        try {
            HttpPostCarryFile("https://api.example/index.php/Approval/File/upload", fileList, new HashMap<>(), true, new HttpCallBack<ResponseModel<String>>() {
                @Override
                protected void onSuccess(ResponseModel<String> responseModel) {
                    Logger("通用上传图片：" + responseModel.toString());
                    if (1 == responseModel.getCode()) {
                        Toast(responseModel.getMessage());
                        imageArray.clear();
                        fileUrl = responseModel.getResult();
                        imageArray.add(fileUrl);
                        imageGridAdapter.updateView(imageArray);
                        imageGridView.setVisibility(View.VISIBLE);
                    } else {
                        Toast(responseModel.getMessage());
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast("上传失败");
        }
    }

    /**
     * 用当前时间给取得的图片命名
     *
     * @return
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so names read IMG, an underscore, the date, an
        // underscore, the time to the second, then .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 弹出底部框
     *
     * @param message 标题
     * @param itemArr 条目数组
     */
    private void shouButtomDialog(String message, String[] itemArr) {
        new AlertView(message, null, "取消", null, itemArr, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 opens the camera and position 1 opens the gallery, matching the order
                // of the choose_image_item array. Negative positions are ignored.
                if (position >= 0) {
                    switch (position) {
                        // 打开照相机拍摄
                        case 0:
                            // From Android 6.0 the camera and storage permissions are requested at
                            // runtime first. The denied callback does nothing, so the camera is
                            // not opened.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                requestPermissions(permission, new PermissionListener() {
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
                        // 图库选取图片
                        case 1:
                            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(pickIntent, REQUESTCODE_PICK);
                            break;
                    }
                }
            }
        }).setCancelable(true).show();
    }

    private void startToTakePhoto() {
        // The photo goes to the root of external storage under a name based on the time.
        tempFile = new File(
                Environment.getExternalStorageDirectory(),
                getPhotoFileName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imgUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgUri = FileProvider.getUriForFile(this, BaseApplication.getInstance().getPackageName() + ".fileprovider", tempFile);
        } else {
            imgUri = UriUtil.fromFile(tempFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

}
