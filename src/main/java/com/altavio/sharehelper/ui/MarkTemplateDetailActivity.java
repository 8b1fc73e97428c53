/*
 * Poster editor for one template image. initData downloads the template's first image as the base
 * bitmap, and for a team whose poster watermark type is "2" it also downloads the logo image; each
 * finished download calls makePoster. Checkbox changes for QR code, team logo, weather and date
 * lead to makePoster, either directly or after a QR choice, a weather request or a logo check. The
 * save and share buttons first run a usage check and write the current poster to a new JPEG file.
 * Save then reports it saved, and share reports the share and sends the file to WeChat.
 */
package com.altavio.sharehelper.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.download.DownloadCallback;
import com.altavio.sharehelper.download.ImageDownloadManager;
import com.altavio.sharehelper.entity.MineTeamEntity;
import com.altavio.sharehelper.entity.TeamLogoEntity;
import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.popuwindow.ChooseQrCodePopupWindow;
import com.altavio.sharehelper.utils.FileProviderUtil;
import com.altavio.sharehelper.utils.ShareUtils;
import com.altavio.sharehelper.utils.TeamLogoUtil;
import com.altavio.sharehelper.utils.TemplateUtils;
import com.altavio.sharehelper.utils.WechatShareUtil;
import com.altavio.sharehelper.watermark.Poster;
import com.cyriro.utils.Preference;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.ex.DbException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 海报模板详情：在底图上按开关加二维码、队标、天气、日期，保存或分享
 */
public class MarkTemplateDetailActivity extends ToolBarBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView iv_poster;
    private CheckBox cb_qrcode, cb_team_logo, cb_weather, cb_date;
    private EditText et_city;
    private TextView tv_save, tv_share_friend, tv_share_circle;

    private TemplateEntity template;
    /**
     * Downloaded template image; null until the download finishes, and makePoster does nothing
     * before that.
     */
    private Bitmap baseBitmap;
    /**
     * Last rendered poster; the save and share buttons refuse to act while it is null.
     */
    Bitmap posterBitmap;
    /**
     * QR image path taken from preferences; it stays set after the box is unchecked, and
     * re-checking asks again through the popup.
     */
    private String qrcodePath;
    /**
     * Text returned by the weather request; kept until a later successful request replaces it.
     */
    String weather;
    private TeamLogoEntity teamLogo;
    /**
     * Local logo file path, null until the logo download reports success.
     */
    private String teamLogoImagePath;

    @Override
    protected int getLayout() {
        return R.layout.activity_mark_template_detail;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.home_template_mark);
        iv_poster = (ImageView) findViewById(R.id.iv_poster);
        cb_qrcode = (CheckBox) findViewById(R.id.cb_qrcode);
        cb_team_logo = (CheckBox) findViewById(R.id.cb_team_logo);
        cb_weather = (CheckBox) findViewById(R.id.cb_weather);
        cb_date = (CheckBox) findViewById(R.id.cb_date);
        et_city = (EditText) findViewById(R.id.et_city);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_share_friend = (TextView) findViewById(R.id.tv_share_friend);
        tv_share_circle = (TextView) findViewById(R.id.tv_share_circle);
    }

    @Override
    protected void initData() {
        template = (TemplateEntity) getIntent().getSerializableExtra(ConfigKey.TEMPLATE);
        // Needs at least one image URL; only the first one is used as the poster base.
        if (template == null || template.getImgurl() == null || template.getImgurl().isEmpty()) {
            Toast("模板不存在");
            finish();
            return;
        }
        setTitle(template.getTemplate_name());
        teamLogo = findTeamLogo();
        // Type "2" takes the image-logo path with a download; any other type is drawn as text in
        // makePoster.
        if (teamLogo != null && TextUtils.equals("2", teamLogo.getWatermark_type())) {
            TeamLogoUtil.downTeamImageLogoByPoster(this, teamLogo.getImg(), new TeamLogoUtil.LogoDownCallBack() {
                @Override
                public void onSuccess() {
                    // The local path is read from preferences under TEAM_LOGO_IMAGE_POSTER once
                    // the download reports success.
                    teamLogoImagePath = Preference.create(MarkTemplateDetailActivity.this).getPrefString(ConfigKey.TEAM_LOGO_IMAGE_POSTER, "");
                    // The two downloads can finish in either order; if the base image is not ready
                    // yet, makePoster returns and the base download's callback draws later.
                    makePoster();
                }

                @Override
                public void onFail(String teamLogoUrl) {
                }
            });
        }
        ImageDownloadManager.getInstance().downLoad(this, new String[]{template.getImgurl().get(0)}, new DownloadCallback() {
            @Override
            public void onSuccess(List<File> files) {
                // Decodes the full image into memory; every later redraw starts from this bitmap.
                baseBitmap = BitmapFactory.decodeFile(files.get(0).getAbsolutePath());
                makePoster();
            }

            @Override
            public void onError(Exception error) {
                Toast("图片下载失败，请重试！");
            }

            @Override
            public void onProgress(int total, int current) {
            }
        });
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cb_qrcode.setOnCheckedChangeListener(this);
        cb_team_logo.setOnCheckedChangeListener(this);
        cb_weather.setOnCheckedChangeListener(this);
        cb_date.setOnCheckedChangeListener(this);
        tv_save.setOnClickListener(this);
        tv_share_friend.setOnClickListener(this);
        tv_share_circle.setOnClickListener(this);
    }

    private TeamLogoEntity findTeamLogo() {
        // Without a current team id there is no logo, so checking the logo box will be refused.
        if (TextUtils.isEmpty(getTid())) {
            return null;
        }
        try {
            MineTeamEntity team = App.getDB().findById(MineTeamEntity.class, getTid());
            return team == null ? null : team.getLogoFormPoster();
        } catch (DbException e) {
            // A database error is treated the same as having no logo.
            return null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Checking the QR box defers drawing to the popup choice; unchecking falls through to a
        // redraw without it.
        if (id == R.id.cb_qrcode && isChecked) {
            chooseQrCode();
            return;
        }
        if (id == R.id.cb_team_logo && isChecked && teamLogo == null) {
            Toast("团队未设置海报水印");
            // Unchecking here fires this listener again with isChecked false, which reaches
            // makePoster and redraws without a logo.
            buttonView.setChecked(false);
            return;
        }
        if (id == R.id.cb_weather && isChecked) {
            // Checking weather waits for the request; unchecking redraws at once without the
            // weather line.
            getWeather();
            return;
        }
        makePoster();
    }

    private void chooseQrCode() {
        new ChooseQrCodePopupWindow(this).show(cb_qrcode, new ChooseQrCodePopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 reads the QRCODE path and any other non-negative position reads
                // QRCODE_TXT; a negative position clears the box without a message.
                String key = position == 0 ? ConfigKey.QRCODE : ConfigKey.QRCODE_TXT;
                String path = position < 0 ? "" : Preference.create(MarkTemplateDetailActivity.this).getPrefString(key, "");
                // The saved path must still point at an existing file; otherwise the box is
                // cleared, which redraws without a QR code.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    if (position >= 0) {
                        Toast("请先在“我的二维码”中设置二维码");
                    }
                    cb_qrcode.setChecked(false);
                } else {
                    qrcodePath = path;
                    makePoster();
                }
            }
        });
    }

    private void getWeather() {
        String city = et_city.getText().toString().trim();
        // An empty city clears the box without sending a request.
        if (TextUtils.isEmpty(city)) {
            Toast("请输入城市");
            cb_weather.setChecked(false);
            return;
        }
        HttpPost("http://share.example/index.php/Home/Watermark/weather", HttpRequest.getWeather(city), true, new HttpCallBack<ResponseModel<String>>() {
            @Override
            protected void onSuccess(ResponseModel<String> response) {
                // On a non-1 code the server message is shown and the box is cleared; an earlier
                // weather text is then not drawn, because makePoster also checks the box.
                if (1 == response.getCode()) {
                    weather = response.getResult();
                    makePoster();
                } else {
                    Toast(response.getMessage());
                    cb_weather.setChecked(false);
                }
            }
        });
    }

    /**
     * 按当前开关在底图上重新画一次
     */
    private void makePoster() {
        if (baseBitmap == null) {
            return;
        }
        int w = baseBitmap.getWidth();
        int h = baseBitmap.getHeight();
        // Text size is one twenty-fourth of the width, at least 12; for example, a 1080-pixel-wide
        // image gives 45, and anything under 288 wide gets 12.
        int textSize = Math.max(w / 24, 12);
        Poster.Builder builder = new Poster.Builder(baseBitmap);
        if (cb_qrcode.isChecked() && qrcodePath != null) {
            // The QR code is a square a quarter of the width, 10 pixels in from the bottom-right
            // corner; for a 1080 x 1440 image it is 270 square at (800, 1160).
            int size = w / 4;
            builder.addFile(new File(qrcodePath), w - size - 10, h - size - 10, size, size);
        }
        if (cb_team_logo.isChecked() && teamLogo != null) {
            if (TextUtils.equals("2", teamLogo.getWatermark_type())) {
                if (teamLogoImagePath != null) {
                    // The image logo is a square one sixth of the width at the top left, for
                    // example 180 for a 1080-wide image; it is skipped until the logo download has
                    // finished.
                    int size = w / 6;
                    builder.addFile(new File(teamLogoImagePath), 10, 10, size, size);
                }
            } else {
                // The text logo is placed at x 10, y 10 + textSize, for example y 55 when textSize
                // is 45.
                builder.addText(teamLogo.getWatermark(), textSize, Color.WHITE, 10, 10 + textSize);
            }
        }
        if (cb_date.isChecked()) {
            // The date starts at the horizontal middle on the same row as a text logo; weather
            // goes one row lower at y 20 + 2 * textSize, for example 110 when textSize is 45.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            builder.addText(date, textSize, Color.WHITE, w / 2, 10 + textSize);
        }
        if (cb_weather.isChecked() && weather != null) {
            builder.addText(weather, textSize, Color.WHITE, w / 2, 20 + textSize * 2);
        }
        // Each call builds a new poster bitmap from baseBitmap and shows it.
        posterBitmap = builder.make().get();
        iv_poster.setImageBitmap(posterBitmap);
    }

    private File savePoster() {
        // Each save or share writes a new timestamped file, so earlier poster files are kept.
        String path = App.getTemplateImagePath() + "poster_" + System.currentTimeMillis() + ".jpg";
        Poster.save(posterBitmap, path);
        return new File(path);
    }

    @Override
    public void onClick(View v) {
        if (posterBitmap == null) {
            Toast("海报生成中，请稍候");
            return;
        }
        // The usage check runs before anything is written; when it fails, the VIP dialog is shown
        // instead.
        if (!TemplateUtils.canUse(getTid(), template)) {
            showVIPEndDialog(0);
            return;
        }
        // The file is written before the WeChat check, so a share attempt without WeChat still
        // leaves a poster file.
        File file = savePoster();
        int id = v.getId();
        if (id == R.id.tv_save) {
            FileProviderUtil.getUriByFile(file);
            Toast("已保存到相册");
        } else {
            if (!ShareUtils.getInstance().isWXAppInstalled()) {
                Toast("您还未安装微信");
                return;
            }
            // The share count report is sent before sharing, and its reply is ignored.
            HttpPost("http://share.example/index.php/Home/Count/forward", HttpRequest.reportedShare(getTid(), template.getTid()), false, new HttpCallBack<ResponseModel>() {
                @Override
                protected void onSuccess(ResponseModel response) {
                }
            });
            // The friend button shares to a WeChat chat; the other share button goes to
            // WEIXIN_CIRCLE.
            WechatShareUtil.doUMShareImg(this, id == R.id.tv_share_friend ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE, file);
        }
    }
}
