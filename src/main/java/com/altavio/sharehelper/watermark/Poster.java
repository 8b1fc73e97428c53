/*
 * Produces a watermarked bitmap. Builder keeps a mutable ARGB_8888 copy of the base bitmap and
 * queues image and text overlays; make() draws them onto that copy, and get() returns it. make()
 * draws every queued image first, each scaled by resetSize, and then every queued text, so text
 * lands above images. The instance methods are helpers that make() calls on a throwaway Poster.
 * save() stands apart and writes any bitmap to a file.
 */
package com.altavio.sharehelper.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Poster {


    /**
     * Draws one text entry onto the bitmap in place, so the bitmap must be mutable for the Canvas;
     * a null bitmap, a null param or empty text draws nothing.
     */
    private void addTextWaterMark(Bitmap bitmap, TextParam textParam) {
        if (bitmap == null || textParam == null || TextUtils.isEmpty(textParam.text)) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textParam.textSize);
        // A null, empty or "0" font path, or a path to a missing file, selects Typeface.DEFAULT;
        // otherwise the font is loaded from that file.
        if (!TextUtils.isEmpty(textParam.typeFaceFilePath) && !TextUtils.equals("0", textParam.typeFaceFilePath)) {
            File file = new File(textParam.typeFaceFilePath);
            if (file.exists()) {
                // If the file exists but fails to load, the exception is printed and the paint
                // keeps its initial typeface.
                try {
                    Typeface face = Typeface.createFromFile(textParam.typeFaceFilePath);
                    paint.setTypeface(face);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                paint.setTypeface(Typeface.DEFAULT);
            }
        } else {
            paint.setTypeface(Typeface.DEFAULT);
        }
        paint.setColor(textParam.textColor);
        // Canvas.drawText takes y as the text baseline, so top is where the letters sit, not their
        // upper edge.
        canvas.drawText(textParam.text, textParam.left, textParam.top, paint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

    }

    /**
     * Deletes any existing file at filePath, then writes the bitmap as JPEG at quality 50, which
     * drops any alpha; failures are only printed, so callers get no signal of a failed write.
     */
    public static void save(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        File myCaptureFile = new File(file.getPath());
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One queued image overlay: the source bitmap, where its top-left corner goes, and the width
     * and height it is scaled to before drawing.
     */
    public static class ImageParam {

        Bitmap bitmap;
        float left;
        float top;
        int width;
        int height;

        public ImageParam(Bitmap bitmap, float left, float top, int width, int height) {
            this.bitmap = bitmap;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * One text overlay; typeFaceFilePath stays null unless set, and addTextWaterMark treats null
     * as the default typeface.
     */
    public static class TextParam {

        String text;
        int textSize;
        int textColor;
        float left;
        float top;
        String typeFaceFilePath;

        public TextParam(String text, int textSize, int textColor, float left, float top) {
            this.text = text;
            this.textSize = textSize;
            this.textColor = textColor;
            this.left = left;
            this.top = top;
        }

        public String getTypeFaceFilePath() {
            return typeFaceFilePath;
        }

        public void setTypeFaceFilePath(String typeFaceFilePath) {
            this.typeFaceFilePath = typeFaceFilePath;
        }
    }

    /**
     * Draws markBitmap onto baseBitmap with its top-left corner at (left, top). baseBitmap must be mutable,
     * and nothing is drawn if either bitmap is null.
     */
    private void addImageWaterMark(float left, float top, Bitmap baseBitmap, Bitmap markBitmap) {
        //加水印的图片
        if (baseBitmap == null || markBitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(baseBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(markBitmap, left, top, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
    }

    /**
     * Returns a mutable ARGB_8888 copy stretched to exactly width by height, or null for a null
     * bitmap; each axis scales on its own, so a 200x100 source asked for 100x100 gets scaleWidth
     * 0.5 and scaleHeight 1.0 and loses its aspect ratio.
     */
    private Bitmap resetSize(Bitmap bitmap, int width, int height) {
        Bitmap resultBitmap = null;

        if (bitmap == null){
            resultBitmap = null;
        }else {
            float scaleWidth = (float) width / bitmap.getWidth();
            float scaleHeight = (float) height / bitmap.getHeight();

            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
                    .copy(Bitmap.Config.ARGB_8888, true);//缩放后的图片
        }

        return resultBitmap;
    }

    public static class Builder {

        private Bitmap baseBitmap;

        /**
         * Works on a mutable copy, so the bitmap passed in is not drawn on; a null base leaves
         * baseBitmap null, make() then draws nothing and get() returns null.
         */
        public Builder(Bitmap baseBitmap) {
            if (baseBitmap != null) {
                this.baseBitmap = Bitmap.createBitmap(baseBitmap).copy(Bitmap.Config.ARGB_8888, true);
            }
        }

        private List<ImageParam> imageParams = new ArrayList<>();
        private List<TextParam> textParams = new ArrayList<>();

        public Builder addBitmap(Bitmap bitmap, float left, float top, int resetWidth, int resetHeight) {
            imageParams.add(new ImageParam(bitmap, left, top, resetWidth, resetHeight));
            return this;
        }

        /**
         * BitmapFactory.decodeFile returns null when the file can't be decoded; such entries are
         * still queued but make() skips them.
         */
        public Builder addFile(File file, float left, float top, int resetWidth, int resetHeight) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            imageParams.add(new ImageParam(bitmap, left, top, resetWidth, resetHeight));
            return this;
        }

        public Builder addText(String text, int textSize, int textColor, float left, float top) {
            textParams.add(new TextParam(text, textSize, textColor, left, top));
            return this;
        }

        public Builder addText(TextParam textParam){
            textParams.add(textParam);
            return this;
        }

        public Builder addText(List<TextParam> list){
            if (list != null){
                textParams.addAll(list);
            }
            return this;
        }

        /**
         * Draws all queued overlays onto the base copy and returns this so get() can follow.
         */
        public Builder make() {
            Poster poster = new Poster();
            for (ImageParam imageParam : imageParams) {
                if (imageParam.bitmap != null) {
                    poster.addImageWaterMark(imageParam.left, imageParam.top, baseBitmap, poster.resetSize(imageParam.bitmap, imageParam.width, imageParam.height));
                    // The source bitmap given to addBitmap or decoded by addFile is recycled here,
                    // so callers must not use it after make().
                    imageParam.bitmap.recycle();
                }
            }

            for (TextParam textParam : textParams) {
                poster.addTextWaterMark(baseBitmap, textParam);
            }
            return this;
        }

        public Bitmap get() {
            return baseBitmap;
        }
    }
}
