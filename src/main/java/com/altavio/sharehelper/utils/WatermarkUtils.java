/*
 * Draws a team watermark onto each image file and saves the result as a new JPEG-named file,
 * returning only the files that reach disk. Each input is decoded and converted, wrapped in a
 * Poster.Builder, given either a text element (watermark type "1") or the stored logo image (type
 * "2") at a corner, top-center or bottom-center spot chosen by watermark_position "1" to "6", then
 * rendered and saved.
 */
package com.altavio.sharehelper.utils;

import com.cyriro.utils.Preference;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvenor.utils.MD5Utils;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.entity.TeamLogoEntity;
import com.altavio.sharehelper.entity.TypeFaceEntity;
import com.altavio.sharehelper.watermark.BitmapUtils;
import com.altavio.sharehelper.watermark.Poster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class WatermarkUtils {

    /**
     * Gap in pixels between the watermark and the image edges.
     */
    final static int mark_margin = 5;

    /**
     * teamLogo and its position must be non-null, and for text watermarks its watermark text too,
     * since the String switch and length() dereference them. Any other type adds no element, but
     * the image still goes through make and is saved.
     */
    public static List<File> addMark(final Activity activity, final List<File> files, final TeamLogoEntity teamLogo) {

        final List<File> markFiles = new ArrayList<>();
        // 1-based index of the current input, used only in the damaged-image toast.
        int position = 1;
        String type = teamLogo.getWatermark_type();
        for (File imageFile : files) {
            Bitmap baseBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            baseBitmap = BitmapUtils.convertBitmap(baseBitmap);
            final Poster.Builder builder = new Poster.Builder(baseBitmap);
            //水印：1文字 2图片
            if (TextUtils.equals(type, "1")) {
                // Text width is estimated as character count times textSize. For 4 characters on a
                // 1080x1920 image that is 112 px: position "2" gives left (1080 - 112) / 2 = 484
                // and top 5 + 28 = 33; "6" gives left 1080 - 112 - 5 = 963 and top 1920 - 5 =
                // 1915. An unknown position leaves both at 0.
                int textSize = 28;
                String textFontId = teamLogo.getTypeface();
                String textContent = teamLogo.getWatermark();
                int textLength = textContent.length();
                int left = 0;
                int top = 0;
                // Positions come from the file's stored dimensions read by getBaseFileXY, not from
                // the converted bitmap.
                int[] imageXY = getBaseFileXY(imageFile);
                switch (teamLogo.getWatermark_position()) {
                    case "1":
                        /*左上*/
                        left = mark_margin;
                        top = left + textSize;
                        break;
                    case "2":
                        /*居中*/
                        left = (imageXY[0] - textLength * textSize) / 2;
                        top = mark_margin + textSize;
                        break;
                    case "3":
                        /*右上*/
                        left = imageXY[0] - (textLength * textSize) - mark_margin;
                        top = mark_margin + textSize;
                        break;
                    case "4":
                        /*左下*/
                        left = mark_margin;
                        top = imageXY[1] - mark_margin;
                        break;
                    case "5":
                        /*居中*/
                        left = (imageXY[0] - textLength * textSize) / 2;
                        top = imageXY[1] - mark_margin;
                        break;
                    case "6":
                        /*右下*/
                        left = imageXY[0] - (textLength * textSize) - mark_margin;
                        top = imageXY[1] - mark_margin;
                        break;
                    default:
                        break;

                }
                final Poster.TextParam textParam = buildTextElement(teamLogo.getWatermark(), textSize, "#000000", textFontId, left, top);
                builder.addText(textParam);
            } else if (TextUtils.equals(type, "2")) {
                // Path written by TeamLogoUtil.downTeamImageLogoBy9gg; if no file exists there, no
                // logo is added and the image is saved without one.
                String path = Preference.create(activity).getPrefString("team_logo_image_9gg", "");
                int left = 0;
                int top = 0;
                int temSize = 0;
                /*水印图大小为主图短边的1/4*/
                int[] imageXY = getBaseFileXY(imageFile);
                int tWwidth = imageXY[0] > imageXY[1] ? imageXY[1] : imageXY[0];
                // For a 1080x1920 image the shorter side is 1080, so the logo is 270x270; position
                // "6" then gives left 1080 - 270 - 5 = 805 and top 1920 - 270 - 5 = 1645.
                temSize = tWwidth / 4;
                switch (teamLogo.getWatermark_position()) {
                    case "1":
                        /*左上*/
                        left = mark_margin;
                        top = mark_margin;
                        break;
                    case "2":
                        /*居中*/
                        left = (imageXY[0] - temSize) / 2;
                        top = mark_margin;
                        break;
                    case "3":
                        /*右上*/
                        left = imageXY[0] - temSize - mark_margin;
                        top = mark_margin;
                        break;
                    case "4":
                        /*左下*/
                        left = mark_margin;
                        top = imageXY[1] - temSize - mark_margin;
                        break;
                    case "5":
                        /*居中*/
                        left = (imageXY[0] - temSize) / 2;
                        top = imageXY[1] - temSize - mark_margin;
                        break;
                    case "6":
                        /*右下*/
                        left = imageXY[0] - temSize - mark_margin;
                        top = imageXY[1] - temSize - mark_margin;
                        break;
                    default:
                        break;
                }

                File file = new File(path);
                if (file.exists()) {
                    builder.addFile(file, left, top, temSize, temSize);
                }
            }
            Bitmap saveMarkBitmap = builder.make().get();
            if (saveMarkBitmap == null) {
                // Copied into a final local because position keeps changing after the Runnable is
                // queued.
                final int imageIndex = position;
                // 在子线程中调用，Toast 需切回主线程
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, String.format("图片[%d]已被删除或损坏", imageIndex), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                String path = getMarkFileName(imageFile);
                BitmapUtils.saveFile(saveMarkBitmap, path);
                // An image whose save leaves no file behind is dropped from the result without a
                // message.
                File file = new File(path);
                if (file.exists())
                    markFiles.add(file);
            }
            position++;
        }
        return markFiles;
    }

    /**
     * 获取添加水印的图片路径
     */
    private static String getMarkFileName(File file) {
        // The output name depends only on the input's file name, so inputs with the same name
        // share one output path and the later one overwrites the earlier.
        final String fileName = String.format("mark_%s.jpg", MD5Utils.md5(file.getName()));
        return App.getTemplateImagePath() + fileName;
    }

    /**
     * 构建需要添加的文字元素
     */
    private static Poster.TextParam buildTextElement(String text, int textSize, String textColor, String textFontFile,
                                                     int left, int top) {
        // The font id is looked up as a TypeFaceEntity primary key saved by TypefaceUtils; when no
        // row matches or the query fails, no font path is set on the text.
        Poster.TextParam textParam = new Poster.TextParam(text, textSize, Color.parseColor(textColor), left, top);
        if (!TextUtils.isEmpty(textFontFile)) {
            try {
                TypeFaceEntity entity = App.getDB().findById(TypeFaceEntity.class, textFontFile);
                if( entity != null){
                    textParam.setTypeFaceFilePath(entity.getAbsolutePath());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return textParam;
    }

    /**
     * 获取基图XY
     */
    private static int[] getBaseFileXY(File file) {
        // inJustDecodeBounds reads width and height without decoding pixels; an unreadable file
        // leaves the width at -1.
        int[] temXY = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        temXY[0] = options.outWidth;
        temXY[1] = options.outHeight;
        return temXY;
    }
}
