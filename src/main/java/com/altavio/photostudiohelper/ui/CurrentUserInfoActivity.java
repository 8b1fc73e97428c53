/*
 * Shows the signed-in user's profile, read from preferences, and lets the user change avatar,
 * nickname, phone and birthday. An avatar change goes from the action sheet to the camera (after a
 * runtime permission check) or the gallery, then to CropActivity, Luban compression and upHeader,
 * with onActivityResult linking the steps by request code. Nickname and phone come back from
 * EditUserInfoActivity and the birthday from a date dialog; each is sent alone through upUserInfo.
 * After a successful upload the new value is written to preferences, the local User row (through
 * updateDB) and the screen. tempFile is the shared camera target: it is set before the camera
 * starts, read when the camera returns and kept across recreation through the saved instance
 * state.
 */
package com.altavio.photostudiohelper.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AlertView;
import com.OnItemClickListener;
import com.cyriro.BaseApplication;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.common.CropActivity;
import com.cyriro.common.PreviewPictureActivity;
import com.cyriro.dialog.DateTimeSelectDialog;
import com.cyriro.glide.GlideUtils;
import com.cyriro.utils.Preference;
import com.cyriro.utils.UriToPathUtil;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.dialog.LoadingDialog;
import com.selvenor.http.HttpCallBack;
import com.selvenor.log.L;
import com.selvenor.permission.PermissionListener;
import com.altavio.basemodel.app.User;
import com.altavio.photostudiohelper.App;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CurrentUserInfoActivity extends ToolBarBaseActivity implements View.OnClickListener, OnItemClickListener {

    // 请求码
    private static final int REQUESTCODE_PICK = 1;
    private static final int REQUESTCODE_CUTTING = 2;
    private static final int REQUESTCODE_NICKNAME = 3;
    private static final int REQUESTCODE_PHONE = 4;
    /**
     * Unlike the pick and crop results, the camera result is read from tempFile rather than from
     * the returned Intent.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 5;


    private TextView tvUsername;
    private TextView tvNickName;
    private TextView tvphone;
    private TextView tvbirthday;

    private ImageView headAvatar;
    private ImageView iconRightArrow1;
    private ImageView iconRightArrow2;
    private ImageView iconRightArrow3;
    private ImageView iconRightArrow4;
    private RelativeLayout rlNickName;
    private RelativeLayout rlPhone;
    private RelativeLayout rl_header;
    private RelativeLayout rlBirthday;

    /**
     * Birthdays are formatted as a four-digit year, then a two-digit month and a two-digit day
     * joined by dashes, before being sent and stored.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Holds the camera output file; it is saved under the "tempFile" key so the path survives if
     * the activity is recreated while the camera app is in front.
     */
    File tempFile;

    /**
     * Loaded from preferences in initData; when it is empty, updateDB skips updateNetEaseCache.
     */
    String account = "";

    /**
     * The order matters: index 0 (camera) and index 1 (gallery) are the positions that onItemClick
     * switches on.
     */
    private final String[] type = {"拍照上传", "本地上传"};


    @Override
    public int getLayout() {
        return R.layout.activity_currentuserinfo;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String tempPath = savedInstanceState.getString("tempFile");
        // No saved path means no capture was pending, so tempFile is left unchanged.
        if (tempPath != null) {
            tempFile = new File(tempPath);
        }
    }

    @Override
    public void initView() {
        initToolBar(R.string.title_user_profile);

        headAvatar = (ImageView) findViewById(R.id.user_head_avatar);
        rl_header = (RelativeLayout) findViewById(R.id.header);
        tvUsername = (TextView) findViewById(R.id.user_username);
        tvNickName = (TextView) findViewById(R.id.user_nickname);
        tvphone = (TextView) findViewById(R.id.user_phone);
        tvbirthday = (TextView) findViewById(R.id.user_birthday);
        rlNickName = (RelativeLayout) findViewById(R.id.rl_nickname);
        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);

        iconRightArrow1 = (ImageView) findViewById(R.id.ic_right_arrow1);
        iconRightArrow2 = (ImageView) findViewById(R.id.ic_right_arrow2);
        iconRightArrow3 = (ImageView) findViewById(R.id.ic_right_arrow3);
        iconRightArrow4 = (ImageView) findViewById(R.id.ic_right_arrow4);

        rlNickName.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);

        rl_header.setOnClickListener(this);
        headAvatar.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentUserInfoActivity.this.finish();
            }
        });


        // Each field falls back to an empty string when its preference is missing.
        Preference preference = Preference.create(CurrentUserInfoActivity.this);
        account = preference.getPrefString(Constant.ACCOUNT, "");
        GlideUtils.loadHeader(CurrentUserInfoActivity.this, headAvatar, preference.getPrefString(Constant.head, ""));
        tvUsername.setText(preference.getPrefString(Constant.username, ""));
        tvNickName.setText(preference.getPrefString(Constant.nickname, ""));
        tvphone.setText(preference.getPrefString(Constant.phone, ""));
        tvbirthday.setText(preference.getPrefString(Constant.birthday, ""));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header:
                // The user's choice from the action sheet arrives in onItemClick.
                shouButtomDialog("上传头像", type);
                break;
            case R.id.user_head_avatar:
                // The preview screen takes a list of image paths and a start index; the current
                // avatar URL is passed as a one-item list shown at index 0.
                ArrayList<String> images = new ArrayList<>();
                images.add(Preference.create(CurrentUserInfoActivity.this).getPrefString(Constant.head, ""));
                Intent photoIntent = new Intent(CurrentUserInfoActivity.this, PreviewPictureActivity.class);
                photoIntent.putStringArrayListExtra("PIC_PATH_LIST", images);
                photoIntent.putExtra("CURRENT_ITEM", 0);
                startActivity(photoIntent);
                break;
            case R.id.rl_nickname:
                // TYPE 0 edits the nickname and TYPE 1 the phone; the entered value comes back as
                // the "backInfo" extra and is handled in onActivityResult.
                Intent intent0 = new Intent(this, EditUserInfoActivity.class);
                intent0.putExtra("TYPE", 0);
                startActivityForResult(intent0, REQUESTCODE_NICKNAME);
                break;
            case R.id.rl_phone:
                Intent intent1 = new Intent(this, EditUserInfoActivity.class);
                intent1.putExtra("TYPE", 1);
                startActivityForResult(intent1, REQUESTCODE_PHONE);
                break;
            case R.id.rl_birthday:
                SelectDateTime(tvbirthday);
                break;
        }
    }

    /**
     * 更新昵称
     *
     * @param updateNick ----新昵称
     */
    private void updateRemoteNick(String updateNick) {
        final LoadingDialog loadingDialog = DialogUtil.create(CurrentUserInfoActivity.this).showProgressDialog("修改昵称...");

        upUserInfo(null, null, updateNick, null, loadingDialog);
    }


    /**
     * 处理选图、裁剪、编辑与拍照的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Each case decides from the returned data, not from resultCode: a missing Intent or extra
        // ends the pick and crop cases with return, which skips the super call, while break
        // reaches it.
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                if (data != null && data.getData() != null) {
                    Uri sourceUri = data.getData();
                    // The content Uri is turned into a file path because CropActivity is given an
                    // absolute path.
                    String imgPath = UriToPathUtil.getRealPathFromUri(CurrentUserInfoActivity.this, sourceUri);
                    Logger("选图图片路径：" + imgPath);
                    startPhotoZoom(new File(imgPath));
                    break;
                }
                return;
            case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                if (data != null) {
                    // CropActivity returns the cropped image's path in the "path" extra.
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        L.e("裁剪后图片路径" + path);
                        doUpImage(new File(path));
                        break;
                    }
                }
                return;
            case REQUESTCODE_NICKNAME:
                if (data != null) {
                    // Any returned Intent is taken as a confirmed edit, and its "backInfo" is sent
                    // as the new nickname.
                    String mNickName = data.getStringExtra("backInfo");
                    updateRemoteNick(mNickName);

                }
                break;
            case REQUESTCODE_PHONE:
                if (data != null) {
                    String phone = data.getStringExtra("backInfo");
                    // 修改手机号
                    LoadingDialog loadingDialog = DialogUtil.create(CurrentUserInfoActivity.this).showProgressDialog("更新手机号...");
                    upUserInfo(phone, null, null, null, loadingDialog);
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO:// 当拍照完成后
                // The camera writes into the file created in startToTakePhoto; a length of 0 means
                // nothing was written, for example when the capture was backed out of, so the
                // empty file is deleted and the result is ignored.
                if (tempFile.exists()) {
                    Logger("拍照图片路径：" + tempFile.getAbsolutePath());
                    if (tempFile.length() == 0) {
                        Logger("拍照取消-->返回");
                        tempFile.delete();
                        return;
                    } else {
                        startPhotoZoom(tempFile);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * 启动裁剪页面
     */
    public void startPhotoZoom(File file) {
        // The cropped copy gets a fresh timestamped name in the app's download directory, and its
        // path comes back under REQUESTCODE_CUTTING.
        CropActivity.start(REQUESTCODE_CUTTING, CurrentUserInfoActivity.this, file.getAbsolutePath(), App.getInstance().getDownloadPath(), getPhotoFileName());
    }

    /**
     * 压缩图片后上传头像
     *
     * @param file 需要压缩的文件
     */
    private void doUpImage(File file) {
        final LoadingDialog autoProgressDialog = DialogUtil.create(CurrentUserInfoActivity.this).showProgressDialog("正在压缩...");
        // Both success and error dismiss the progress dialog, and only success passes the
        // compressed file on to upHeader.
        Luban.with(CurrentUserInfoActivity.this).load(file).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                if (autoProgressDialog != null) {
                    autoProgressDialog.dismiss();
                }
                upHeader(file);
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
     * 日期选择器，选择后提交生日更新
     */
    public void SelectDateTime(TextView tv) {
        Calendar c = Calendar.getInstance();
        // The dialog opens at the current date and time; the chosen timestamp is formatted with
        // dateFormat and sent as the only changed field.
        DateTimeSelectDialog dialog = new DateTimeSelectDialog(this,
                0,
                new DateTimeSelectDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(long timeStamp) {
                        final LoadingDialog loadingDialog = DialogUtil.create(CurrentUserInfoActivity.this).showProgressDialog("更新生日...");
                        upUserInfo(null, null, null, dateFormat.format(timeStamp), loadingDialog);

                    }
                }, c
                .get(Calendar.YEAR), c.get(Calendar.MONTH), c
                .get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c
                .get(Calendar.MINUTE), true);

        dialog.show();

    }

    /**
     * 更新个人信息
     *
     * @param mobile----手机号
     * @param head----头像
     * @param nickname-----昵称
     * @param birth----生日
     * @param dialog
     */
    public void upUserInfo(String mobile, String head, String nickname, String birth, final Dialog dialog) {
        // All four keys are always sent; each caller in this class fills one field and leaves the
        // others null.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("head", head);
        map.put("nickname", nickname);
        map.put("birth", birth);
        HttpPost2("https://server.example/index.php/home/contacts/update", map, false, new HttpCallBack<String>() {
            @Override
            protected void onSuccess(String response) {
                try {
                    Log.e("更新用户信息", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A code of 1 marks success; each non-null argument then gets a toast, its
                    // preference, its User column and its text view updated, in that order.
                    if (1 == jsonObject.getInt("code")) {
                        dialog.dismiss();


                        if (mobile != null) {
                            Toast("更新手机号成功!");
                            Preference.create(CurrentUserInfoActivity.this).setPrefString(Constant.phone, mobile);
                            // A DbException from updateDB jumps to the catch below, so this
                            // field's text view and any later fields are not updated.
                            updateDB("mobile", mobile);
                            tvphone.setText(mobile);

                        }
                        if (nickname != null) {
                            Toast("昵称修改成功!");
                            Preference.create(CurrentUserInfoActivity.this).setPrefString(Constant.nickname, nickname);
                            updateDB("nickname", nickname);
                            tvNickName.setText(nickname);
                        }
                        if (birth != null) {
                            Toast("更新生日成功!");
                            Preference.create(CurrentUserInfoActivity.this).setPrefString(Constant.birthday, birth);
                            updateDB("birth", birth);
                            tvbirthday.setText(birth);
                        }


                    } else {
                        dialog.dismiss();
                        Toast("更新信息失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger("数据解析异常");
                } catch (DbException e) {
                    e.printStackTrace();
                    Logger("数据库更新异常");
                }

            }

            @Override
            protected void onError(Throwable ex) {
                super.onError(ex);

                // onError only shows a toast; the dialog is dismissed in onFinished.
                Toast("更新信息失败");

            }

            @Override
            protected void onFinished() {
                super.onFinished();

                dialog.dismiss();
            }
        });
    }


    /**
     * 以当前时间生成图片文件名
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // 'IMG' is quoted so its letters are literal; names take the form IMG_yyyyMMdd_HHmmss.jpg,
        // so two calls within the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 上传头像
     *
     * @param file 头像文件
     */
    private void upHeader(File file) {
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        Map<String, Object> map = new HashMap<>();
        // The current uid is sent as a form field alongside the file list.
        map.put("uid", getUID());
        try {
            HttpPostCarryFile("https://server.example/index.php/home/contacts/upload_avatar", fileList, map, true, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String o) {
                    Logger("头像上传：" + o);
                    try {
                        JSONObject jsonObject = new JSONObject(o);
                        // Only the "head" key is read; if it is missing, a JSONException shows the
                        // info_exception toast and nothing is stored.
                        String headUrl = jsonObject.getString("head");
                        Preference.create(CurrentUserInfoActivity.this).setPrefString(Constant.head, headUrl);
                        GlideUtils.loadHeader(CurrentUserInfoActivity.this, headAvatar, headUrl);
                        updateDB("head", headUrl);
                        Toast("头像更新成功!");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast(getString(R.string.info_exception));
                    } catch (org.xutils.ex.DbException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast("头像上传失败");
        }


    }


    private void shouButtomDialog(String title, String[] item) {
        // The activity is passed as the item listener, so taps on the sheet land in onItemClick.
        new AlertView(title, null, "取消", null, item, CurrentUserInfoActivity.this, AlertView.Style.ActionSheet, CurrentUserInfoActivity.this).setCancelable(true).show();
    }

    /**
     * alertView点击回调
     *
     * @param o
     * @param position
     */
    @Override
    public void onItemClick(Object o, int position) {
        Intent pickIntent = null;
        switch (position) {
            case -1:// 取消
                break;
            case 0://拍照上传

                // From API 23, camera and storage access must be granted at run time; older
                // versions get these permissions at install and go straight to the camera.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            new PermissionListener() {

                                @Override
                                public void onGranted() {
                                    startToTakePhoto();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {
                                    // On denial, the user is offered the app's system settings
                                    // page, opened through a package: Uri for this application.
                                    DialogUtil.create(CurrentUserInfoActivity.this).showAlertDialog("当前功能需要读写手机存储权限，请点击'设置'-'权限管理'-打开对应权限", "取消", null, "去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
                                            startActivity(intent);
                                        }
                                    });
                                }
                            });
                } else {
                    startToTakePhoto();
                }

                break;

            case 1://本地上传
                // Picks from the external images collection; the chosen image's Uri comes back
                // under REQUESTCODE_PICK.
                pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, REQUESTCODE_PICK);
                break;
        }
    }

    /*
     * 启动拍照
     * */
    private void startToTakePhoto() {
        //拍照逻辑
        tempFile = new File(App.getInstance().getDownloadPath(), getPhotoFileName());
        // The file is created up front so it exists for the camera to write into and for the
        // length check when the result comes back.
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imgUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgUri = FileProvider.getUriForFile(CurrentUserInfoActivity.this, App.getInstance().getPackageName() + ".fileprovider", tempFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imgUri = Uri.fromFile(tempFile);

        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

    private void updateDB(String field, Object obj) throws org.xutils.ex.DbException {
        // Updates only the User row whose uid equals the current user's, setting the one column
        // named by field; the column names match the keys sent to the server.
        DB.getDB().update(User.class, WhereBuilder.b("uid", "=", getUID()), new KeyValue(field, obj));

        if (!TextUtils.isEmpty(account)) {
            updateNetEaseCache(account);
        }
    }

    private void updateNetEaseCache(String account) {

        List<String> accounts = new ArrayList<>();
        accounts.add(account);

    }

}
