/*
 * Builds an expense-reimbursement form with amount, category and detail text, at most one uploaded
 * image, a required list of approvers and an optional list of copy recipients. An image chosen
 * from the gallery or taken with the camera returns through onActivityResult to doUpImage.
 * doUpImage compresses it with Luban and passes it to uploadFile, which stores the returned server
 * path in fileUrl and imageArray. The person lists are filled from a picker launched with request
 * codes 10 and 11. Submitting validates the fields, turns both lists into JSON arrays of user IDs
 * and posts them with fileUrl through reimburse.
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

public class ReimburseActivity extends ApproverBaseActivity implements View.OnClickListener {
    private EditText et_price, et_type, et_details;
    private LinearLayout lin_choose_image;
    private GridViewInScroll gridview_approver, gridview_copyto;
    private Button btn_submit;
    private GridView imageGridView;
    private ImageGridAdapter imageGridAdapter;
    ApproverCopytoPersonAdapter approverAdapter, copytoAdapter;
    List<StaffBean> approverList, copytoList;
    /**
     * Server paths of uploaded images backing imageGridAdapter; uploadFile clears it before
     * adding, so it holds at most one entry.
     */
    private List<String> imageArray;
    /**
     * Gallery and camera request codes; they must stay distinct from 10 and 11, which
     * onActivityResult reads as person-picker results.
     */
    private static final int REQUESTCODE_PICK = 1;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 5;
    /**
     * Server path of the uploaded image, empty when there is none; it is sent as-is on submit and
     * reset to empty when the image is deleted.
     */
    private String fileUrl = "";


    @Override
    public int getLayout() {
        return R.layout.activity_reimburse;
    }

    @Override
    public void initView() {
        initToolBar(R.string.approve_reimburse);
        et_price = (EditText) findViewById(R.id.et_price);
        et_type = (EditText) findViewById(R.id.et_type);
        et_details = (EditText) findViewById(R.id.et_details);
        lin_choose_image = (LinearLayout) findViewById(R.id.lin_choose_image);
        imageGridView = (GridView) findViewById(R.id.gridview);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        gridview_approver = (GridViewInScroll) findViewById(R.id.gridview_approver);
        gridview_copyto = (GridViewInScroll) findViewById(R.id.gridview_carbon_copy_recipients);
    }

    /**
     * The adapters are built around these same list instances, which the handlers in initEvent
     * mutate before calling updateView, so initEvent must run after this method.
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
            public void onClick(View v) {
                finish();
            }
        });
        lin_choose_image.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        approverAdapter.setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A position at or beyond the list size opens the picker with request code 10; any
                // lower position removes that approver. With two approvers, for example, position
                // 2 opens the picker and position 0 removes the first one.
                if (position >= approverList.size()) {
                    startToChoosePersonActivity(10);
                } else {
                    approverList.remove(position);
                    approverAdapter.updateView(approverList);
                }
            }
        });
        copytoAdapter.setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Same rule for copy recipients, using request code 11 so that onActivityResult
                // adds the pick to copytoList.
                if (position >= copytoList.size()) {
                    startToChoosePersonActivity(11);
                } else {
                    copytoList.remove(position);
                    copytoAdapter.updateView(copytoList);
                }
            }
        });
        imageGridAdapter.setOnDeleteClickListener(new ImageGridAdapter.OnDeleteClickListener() {
            @Override
            public void onClick(int position) {
                // Only one image is ever held, so deleting it also clears fileUrl and hides the
                // grid, and a later submit sends an empty path.
                imageArray.remove(position);
                imageGridAdapter.updateView(imageArray);
                fileUrl = "";
                imageGridView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_choose_image) {
            // Opens the action sheet in which position 0 takes a photo and position 1 opens the
            // gallery.
            shouButtomDialog("请选择方式", getResources().getStringArray(R.array.choose_image_item));
        } else if (id == R.id.btn_submit) {
            String price = et_price.getText().toString().trim();
            String type = et_type.getText().toString().trim();
            String details = et_details.getText().toString().trim();
            // Checks run in order and stop at the first failure with a toast; the copy list and
            // fileUrl are allowed to be empty.
            if (price.isEmpty()) {
                Toast("请输入报销金额");
            } else if (type.isEmpty()) {
                Toast("请输入报销类别");
            } else if (details.isEmpty()) {
                Toast("请输入费用明细");
            } else if (approverList == null || approverList.size() == 0) {
                Toast("请选择审批人");
            } else {
                // Both lists are reduced to user IDs by getUIDArray and serialised to JSON with
                // Gson; an empty copy list becomes an empty JSON array.
                reimburse(price, type, details, fileUrl, new Gson().toJson(getUIDArray(approverList)),
                        new Gson().toJson(getUIDArray(copytoList)));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE_PICK) {
            // A gallery pick that returns no intent or no data URI uploads nothing.
            if (data == null || data.getData() == null) {
                return;
            }
            Uri sourceUri = data.getData();
            // The content URI is resolved to a filesystem path because the compressor is given a
            // File.
            String imgPath = UriToPathUtil.getRealPathFromUri(this, sourceUri);
            doUpImage(new File(imgPath));
        }
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            // The camera writes into tempFile through EXTRA_OUTPUT; a zero-length file is treated
            // as a cancelled capture and deleted, so only a file with content is uploaded.
            if (tempFile.exists()) {
                if (tempFile.length() == 0) {
                    Logger("拍照取消-->返回");
                    tempFile.delete();
                    return;
                }
                doUpImage(tempFile);
            }
        }
        // Person-picker results need an intent, because the chosen StaffBean comes back in its
        // "data" extra.
        if (data != null) {
            //选择审批人
            if (requestCode == 10 && RESULT_OK == resultCode) {
                StaffBean staffBean = (StaffBean) data.getSerializableExtra("data");
                // Duplicates are matched by user ID; a repeated pick shows a toast and returns
                // without adding it, which also skips the super call below.
                for (StaffBean bean : approverList) {
                    if (TextUtils.equals(bean.getUId(), staffBean.getUId())) {
                        Toast("该审批人已在列表中");
                        return;
                    }
                }
                approverList.add(staffBean);
                approverAdapter.updateView(approverList);
            }

            //选择抄送人
            if (requestCode == 11 && RESULT_OK == resultCode) {
                StaffBean staffBean = (StaffBean) data.getSerializableExtra("data");
                for (StaffBean bean : copytoList) {
                    if (TextUtils.equals(bean.getUId(), staffBean.getUId())) {
                        Toast("该抄送人已在列表中");
                        return;
                    }
                }
                copytoList.add(staffBean);
                copytoAdapter.updateView(copytoList);
            }
            // The superclass handler is reached only when an intent came back.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Expects a JSON reply with a message and a result object. When result has both expenseId and
     * type, the detail screen opens in the sponsor role. The activity then finishes, but if
     * parsing throws it stays open and shows an error toast.
     */
    private void reimburse(String money, String expense_type, String detail, String fileUrl, String approverArr,
            String copytoArr) {
        HttpPost2("https://erp.example/index.php/Approval/Other/applyExpense",
                HttpRequest.reimburse(money, expense_type, detail, fileUrl, approverArr, copytoArr),
                true,
                new HttpCallBack<String>() {

                    @Override
                    public void onSuccess(String o) {
                        Logger("报销:" + o);
                        try {
                            JSONObject jobj = new JSONObject(o);
                            Toast(jobj.getString("message"));
                            JSONObject result = jobj.getJSONObject("result");
                            if (result.has("expenseId") && result.has("type")) {
                                ApproveDetailsActivity.start(ReimburseActivity.this, result.getString("expenseId"), result.getString("type"), KEYS.identity_IS_SPONSOR);
                            }
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast(getString(R.string.info_exception));
                        }
                    }
                });
    }

    /**
     * Shows a progress dialog while Luban compresses the file in the background, then hands the
     * compressed file to uploadFile. The dialog is dismissed on success and on error, and an error
     * leaves fileUrl and the grid as they were.
     */
    private void doUpImage(File file) {
        final LoadingDialog autoProgressDialog = DialogUtil.create(this).showProgressDialog("正在压缩...");
        Luban.with(this)
                .load(file)                     //传人要压缩的图片
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(final File file) {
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
                }).launch();    //启动压缩
    }

    /**
     * Sends the single compressed file as a multipart post with an empty field map.
     */
    private void uploadFile(File file) {
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        try {
            HttpPostCarryFile("https://erp.example/index.php/Approval/File/upload", fileList, new HashMap<>(), true, new HttpCallBack<ResponseModel<String>>() {
                @Override
                protected void onSuccess(ResponseModel<String> response) {
                    Logger("报销上传图片：" + response.toString());
                    // Code 1 means success: the returned path replaces any earlier image and the
                    // grid is shown. Any other code only shows the server message and keeps the
                    // earlier image.
                    if (1 == response.getCode()) {
                        Toast(response.getMessage());
                        imageArray.clear();
                        fileUrl = response.getResult();
                        imageArray.add(fileUrl);
                        imageGridAdapter.updateView(imageArray);
                        imageGridView.setVisibility(View.VISIBLE);
                    } else {
                        Toast(response.getMessage());
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast("上传失败");
        }
    }

    /**
     * The quoted IMG is literal text, followed by the local time to the second and a .jpg suffix.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Camera output target; it has to outlive the activity being recreated while the camera app is
     * in front, so its path is saved and restored below.
     */
    File tempFile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until a photo has been requested.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key gives null, which leaves tempFile unset.
        String path = savedInstanceState.getString("tempFile");
        if (path != null) {
            tempFile = new File(path);
        }
    }

    private void shouButtomDialog(String title, String[] item) {
        new AlertView(title, null, "取消", null
                , item,
                this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Negative positions are ignored, so only the two listed choices act.
                if (position >= 0) {
                    switch (position) {
                        case 0:
                            // From Android 6.0 camera and storage access are runtime permissions,
                            // so the camera starts only after all three are granted; a denial does
                            // nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                                    @Override
                                    public void onGranted() { // 授权
                                        startToTakePhoto();
                                    }

                                    @Override
                                    public void onDenied(List<String> deniedPermission) { // 拒绝授权
                                    }
                                });

                            } else {
                                startToTakePhoto();
                            }
                            break;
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
        // Created fresh on each capture in the external storage root, with a timestamped name.
        tempFile = new File(Environment.getExternalStorageDirectory(),
                getPhotoFileName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断版本是否在7.0以上
        Uri imageUri;
        // From Android 7.0 a file URI cannot be handed to another app, so a FileProvider content
        // URI is used. Its authority, the package name plus .fileprovider, must match the provider
        // declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //第二个参数是在manifest.xml定义 provider的authorities属性
            imageUri = FileProvider.getUriForFile(this, BaseApplication.getInstance().getPackageName() + ".fileprovider", tempFile);
        } else {
            imageUri = UriUtil.fromFile(tempFile);
        }
        // The camera saves the full image at this URI, and onActivityResult then checks the file's
        // length.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }
}
