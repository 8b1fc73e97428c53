/*
 * Works with QR codes through ZXing: reads the text from a QR image file, writes a QR image for a
 * URL to a JPEG file, and downloads a remote QR image and stores its local path in preferences.
 * Writing runs encode, then deleteWhite to trim the margin, then BarcodeEncoder to build a Bitmap,
 * then save to write the file; the bitmap is recycled afterward. Reading decodes the file at
 * reduced scale before handing the pixels to the reader. Failures are logged or printed and turned
 * into an empty-string result rather than thrown.
 */
package com.cyriro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cyriro.BaseApplication;
import com.selvenor.download.DownloadCallback;
import com.selvenor.download.DownloadManager;
import com.selvenor.log.L;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 二维码工具类
 */
public class QrCodeUtils {

    /**
     * 扫描二维码图片,获取到二维码图片里面的信息
     *
     * @param skCodeImageurl 图片的绝对路径
     * @return
     */
    public static String getQrCodeText(final String skCodeImageurl) {
        // Stays empty when no code is found in the image.
        String result = "";

        try {
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            // inSampleSize 2 halves each side, so a 1000x800 image is decoded as 500x400, about a
            // quarter of the memory. A path that cannot be decoded yields a null bitmap, and the
            // resulting NullPointerException is not among the exceptions caught here.
            Bitmap bitmap = BitmapFactory.decodeFile(skCodeImageurl, getBitmapOption(2));
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One ARGB int per pixel in row order, with stride equal to the width, as
            // RGBLuminanceSource expects.
            int[] data = new int[width * height];
            bitmap.getPixels(data, 0, width, 0, 0, width, height);
            RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), data);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
            HashMap hints = new HashMap<>();
            // Tells the reader to interpret the code's byte content as UTF-8.
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            Result res = multiFormatReader.decode(binaryBitmap, hints);
            L.e("\u89e3\u6790\u7ed3\u679c\uff1a" + res.toString());
            result = res.toString();
        } catch (NotFoundException e) {
            e.printStackTrace();
            L.e("error:" + e.getMessage());
        }
        return result;
    }


    public static String createQrCodeFile(String Url, String qrImagePath) {
        // Turns HTML-escaped ampersands back into plain ones, so "a?x=1&amp;y=2" is encoded as
        // "a?x=1&y=2".
        String url = Url.replace("&amp;", "&");
        Bitmap bitmap = null;
        MultiFormatWriter multiFormatWriter=new MultiFormatWriter();
        try {
            //生成矩阵
            BitMatrix bitMatrix= multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, 200, 200);
            // Replaces the encoder's default quiet zone with a margin of 6 modules on each side.
            bitMatrix = deleteWhite(bitMatrix, 6);
            BarcodeEncoder barcodeEncoder=new BarcodeEncoder();

            //使用ZXing的 BarcodeEncoder生成图片
            bitmap= barcodeEncoder.createBitmap(bitMatrix);

            //如果保存的二维码图片文件已经存在则删除。
            save(bitmap, qrImagePath);

            // Reached only if save returned normally; any exception skips this and the method
            // returns an empty string.
            return qrImagePath;
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the bitmap is never usable after this method
            // returns; callers get only the path.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return "";
    }


    private  static BitMatrix deleteWhite(BitMatrix matrix, int canAddWhiteSize) {
        // rec holds left, top, width and height of the set bits. Example: rec = {10, 10, 180, 180}
        // with margin 6 gives resWidth = 181 + 12 = 193, and the loop copies 181 columns from x =
        // 10 onward to x = 6 onward.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2]+1 + canAddWhiteSize*2;
        int resHeight = rec[3]+1 + canAddWhiteSize*2;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        // The loop bounds reduce to rec[2]+1 and rec[3]+1, so only the cropped region is copied
        // and the margin stays blank.
        for (int i = 0; i < resWidth - canAddWhiteSize*2; i++) {
            for (int j = 0; j < resHeight - canAddWhiteSize*2; j++) {
                if (matrix.get(rec[0] + i, rec[1] +j)){
                    resMatrix.set(i+canAddWhiteSize,j+canAddWhiteSize);
                }
            }
        }
        return resMatrix;
    }



    public static void save(Bitmap bitmap,String qrImagePath) throws Exception {
        File dirFile=new File(qrImagePath);
        //如果保存的二维码图片文件已经存在则删除。
        if(dirFile.exists()){
            dirFile.delete();
        }

        // Creates missing parent directories; a bare file name with no parent makes getParentFile
        // return null.
        dirFile.getParentFile().mkdirs();
        File myCaptureFile=new File(dirFile.getPath());
        // try-with-resources closes the stream even if compress throws, and the exception then
        // propagates to the caller.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
            // Always written as JPEG at quality 50, whatever extension qrImagePath has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
        }
    }

    /**
     * Requests a garbage collection before each decode; inPurgeable only affects decoding on older
     * Android releases and is ignored on newer ones.
     */
    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }



    /**
     * 下载二维码
     */
    public static void downQrCode(final Context context, String qrcodeUrl) {
        L.e("\u4e8c\u7ef4\u7801url\uff1a"+qrcodeUrl);
        // A null or empty URL does nothing, and no preference is written.
        if (!TextUtils.isEmpty(qrcodeUrl)) {
            DownloadManager downloadManager = DownloadManager.getInstance();
            //设置下载路径
            downloadManager.setSavePath(BaseApplication.getInstance().getDownloadPath() + "/JiuGongGe/QrCode/");
            //开始下载
            downloadManager.downLoad(new String[]{qrcodeUrl}, null, new DownloadCallback() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(ArrayList<File> fileList) {
                    try {
                        // Only the first downloaded file is used; its path is stored under
                        // "current_qrcode", overwriting any earlier value, and an empty list ends
                        // in the catch below.
                        String qrcodePath = fileList.get(0).getAbsolutePath();
                        L.e("\u4e0b\u8f7d\u4e8c\u7ef4\u7801\u6210\u529f\uff1a"+qrcodePath);
                        Preference.create(context).setPrefString("current_qrcode", qrcodePath);
                    } catch (Exception e) {
                        L.e("\u4e0b\u8f7d\u4e8c\u7ef4\u7801\u64cd\u4f5c\u5f02\u5e38\u4e86\uff1a"+e.getMessage());
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A failed download is only logged, so the stored path still points at the
                    // previous QR code, if any.
                    L.e("\u4e0b\u8f7d\u4e8c\u7ef4\u7801\u5931\u8d25\u4e86\uff1a"+e.getMessage());
                }
            });
        }
    }

}
