/*
 * Shows the centred square cut of an image file and, on confirm, writes it as a JPEG at quality 90
 * to the requested directory and name. start passes the source path, directory and file name as
 * intent extras. On success the caller gets RESULT_OK with the saved file's absolute path under
 * "path". If the source cannot be decoded, the activity shows a toast and finishes without setting
 * a result, so the caller sees RESULT_CANCELED.
 */
package com.cyriro.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪：取原图中间的正方形，保存为 saveDir/saveFileName，结果 extra "path"
 */
public class CropActivity extends AppCompatActivity {
    private static final String SRC = "src", DIR = "dir", NAME = "name";

    public static void start(int requestCode, Activity activity, String srcPath, String saveDir, String saveFileName) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(SRC, srcPath);
        intent.putExtra(DIR, saveDir);
        intent.putExtra(NAME, saveFileName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Set only after a successful decode; save relies on this, because the confirm button exists
     * only in that case.
     */
    private Bitmap square;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap src = BitmapFactory.decodeFile(getIntent().getStringExtra(SRC));
        if (src == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int size = Math.min(src.getWidth(), src.getHeight());
        // Example: a 400x300 image gives size 300 and offsets (50, 0), cutting out the middle
        // 300x300.
        square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(square);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    private void save() {
        File dir = new File(getIntent().getStringExtra(DIR));
        // If the directory still does not exist, FileOutputStream throws FileNotFoundException,
        // which is an IOException, so the failure toast shows and the activity stays open.
        dir.mkdirs();
        File file = new File(dir, getIntent().getStringExtra(NAME));
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }
}
