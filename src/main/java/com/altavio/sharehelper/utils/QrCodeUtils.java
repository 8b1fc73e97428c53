/*
 * Reads and writes QR codes as image files and keeps the path of the current code in preferences.
 * getQrCodeText decodes a down-sampled image with ZXing. createQrCodeFile encodes text at 200×200,
 * trims the white border to a fixed margin and writes a JPEG through save. saveTextQrCode names
 * that file by the MD5 of its content and stores the path under one preference key, which
 * getTextQrCodeFilePath reads back. downQrCode downloads a remote code image and stores its path
 * under a separate key.
 */
package com.altavio.sharehelper.utils;

import com.cyriro.utils.Preference;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selvenor.download.DownloadCallback;
import com.selvenor.download.DownloadManager;
import com.selvenor.log.L;
import com.selvenor.utils.MD5Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.altavio.sharehelper.App;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class QrCodeUtils {
    /**
     * Returns the decoded text, or an empty string when ZXing finds no code.
     */
    public static String getQrCodeText(String imagePath){
        String text = "";
        try {
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            // inSampleSize 2 halves each dimension, so a 2000×1500 image decodes as 1000×750, a
            // quarter of the pixels.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath,getBitmapOption(2));
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width*height];
            // Copies ARGB pixels row by row with a stride equal to the width, the layout
            // RGBLuminanceSource expects.
            bitmap.getPixels(pixels,0,width,0,0,width,height);
            RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(bitmap.getWidth(),bitmap.getHeight(),pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
            HashMap hints = new HashMap();
            // Tells the reader to interpret byte-mode content as UTF-8.
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            Result result ;
            result = multiFormatReader.decode(binaryBitmap,hints);
            L.e("解析结果："+result.toString());
            // Result.toString yields the decoded text.
            text = result.toString();
        } catch (NotFoundException e) {
            e.printStackTrace();
            L.e("error:"+e.getMessage());
        }
        return text;
    }


    /**
     * @return qrcodeFilePath 二维码文件路径
     */
    public static String createQrCodeFile(String content, String qrcodeFilePath) {
        // "&amp;" is unescaped first, so an HTML-escaped URL encodes the same as the raw one.
        content = content.replace("&amp;","&");
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bitmap = null;
        try {
            // ZXing fits the code into the requested size and pads it with a white border, which
            // deleteWhite then replaces.
            BitMatrix bitMatrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, 200, 200);
            // Leaves a 6-cell white margin; at this point one cell is one bitmap pixel.
            bitMatrix = deleteWhite(bitMatrix, 6);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // Renders set cells black and unset cells white, one pixel per cell.
            bitmap = barcodeEncoder.createBitmap(bitMatrix);
            // Any failure, including one inside save, returns an empty string instead of the path.
            save(bitmap, qrcodeFilePath);
            return qrcodeFilePath;
        } catch (WriterException e) {
            e.printStackTrace();
            return "";
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return "";
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Recycled after writing, whether or not the save succeeded.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 去除二维码白边
     * @param matrix
     * @param margin
     * @return
     */
    private static BitMatrix deleteWhite(BitMatrix matrix, int margin) {
        // Holds left, top, width and height of the dark area; e.g. {16, 16, 168, 168} with margin
        // 6 gives a 181×181 result, and the loops copy 169 columns and rows.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1 + margin * 2;
        int resHeight = rec[3] + 1 + margin * 2;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth - margin * 2; i++) {
            for (int j = 0; j < resHeight - margin * 2; j++) {
                if (matrix.get(rec[0] + i, rec[1] + j)) {
                    // Each dark cell is shifted by margin, so the code sits margin cells in from
                    // the top-left edge.
                    resMatrix.set(i + margin, j + margin);
                }
            }
        }
        return resMatrix;
    }

    /**
     * Deletes any file already at the path, then writes a JPEG at quality 50; the parent directory
     * must exist or FileOutputStream throws, and try-with-resources closes the stream even if
     * compress fails.
     */
    private static void save(Bitmap bitmap, String fileName) throws Exception {
        File dirFile = new File(fileName);
        if (dirFile.exists()) {
            dirFile.delete();
        }
        File myCaptureFile = new File(dirFile.getPath());
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
        }
    }

    private static BitmapFactory.Options getBitmapOption(int inSampleSize){
        // Requests a collection before decoding; inPurgeable only matters on platforms older than
        // API 21, which ignore it no longer.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }


    /**
     * Empty URLs are ignored; otherwise the result comes back through the callback, which stores
     * the first downloaded file's absolute path under its own key, and errors are only logged.
     */
    public static void downQrCode(Context context, String qrcodeUrl) {
        L.e("二维码url："+qrcodeUrl);
        if (!TextUtils.isEmpty(qrcodeUrl)) {
            DownloadManager dm = DownloadManager.getInstance();
            dm.setSavePath(App.getInstance().getDownloadPath()+"/JiuGongGe/QrCode/");
            dm.downLoad(new String[]{qrcodeUrl}, null, new DownloadCallback() {
                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onSuccess(ArrayList<File> arrayList) {
                    try {
                        //获取到二维码保存路径
                        String qrcodePath = arrayList.get(0).getAbsolutePath();
                        L.e("下载二维码成功："+qrcodePath);
                        Preference.create(context).setPrefString("9gg_current_qrcode",qrcodePath);
                    } catch (Exception e) {
                        L.e("下载二维码操作异常了："+e.getMessage());
                    }
                }

                @Override
                public void onError(Exception e) {
                    L.e("下载二维码失败了："+e.getMessage());
                }
            });
        }
    }


    /**
     * description:保存二维码字符串形式
     *
     * @param qrCodeContent
     * @return
     */
    public static String saveTextQrCode(Context context,String qrCodeContent) {
        String qrcodePath = "";
        if (!TextUtils.isEmpty(qrCodeContent)) {
            String dirs = App.getInstance().getDownloadPath() + "/JiuGongGe/QrCode/";
            File dirsFile = new File(dirs);
            if (!dirsFile.exists()) {
                dirsFile.mkdirs();
            }
            // The MD5 of the content names the file, so the same text always maps to the same path
            // and overwrites it.
            String qrcodeFilePath = dirs +MD5Utils.md5(qrCodeContent)+ ".jpeg";
            qrcodePath = qrcodeFilePath;
            // The computed path is stored and returned without checking whether the file was
            // written; empty content returns an empty string.
            QrCodeUtils.createQrCodeFile(qrCodeContent, qrcodeFilePath);
            Preference.create(context).setPrefString("9gg_current_qrcode_str", qrcodePath);
        }
        return qrcodePath;
    }

    /**
     * description:获取字符串二维码路径
     *
     * @return
     */
    public static String getTextQrCodeFilePath(Context context) {
        // Returns the path last stored by saveTextQrCode, or an empty string if none was saved.
        return Preference.create(context).getPrefString("9gg_current_qrcode_str","");
    }
}
