/*
 * Single-shot QR scanner. initView sets the status hint and initData asks the scanner view for one
 * decode. The first result goes back to the caller under the "result" extra with RESULT_OK, and
 * then the activity finishes. onResume and onPause start and stop the scanner in step with the
 * activity lifecycle.
 */
package com.altavio.sharehelper.qrcodescan;

import android.content.Intent;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.base.BaseActivity;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * 扫描二维码，识别到内容后以 "result" 返回
 */
public class QRScannerActivity extends BaseActivity {

    private DecoratedBarcodeView barcodeView;

    @Override
    protected int getLayout() {
        return R.layout.activity_qr_scanner;
    }

    @Override
    protected void initView() {
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_view);
        barcodeView.setStatusText("将二维码放入框内，即可自动扫描");
    }

    @Override
    protected void initData() {
        // decodeSingle stops after the first barcode, so this callback delivers one result per
        // session.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                onScanned(result.getText());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    /**
     * 返回扫描结果
     */
    void onScanned(String text) {
        // Leaving with Back skips this method, so the caller gets the default cancelled result
        // with no data.
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}
