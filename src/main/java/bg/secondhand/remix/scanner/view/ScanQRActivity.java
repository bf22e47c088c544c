/*
 * Builds a QR-only camera view, adds it to the layout's scanner container, and asks for the camera
 * permission if it is missing. The camera runs only between onResume and onPause, or from the
 * moment the permission is granted. startScanner and stopScanner share the cameraStarted flag, so
 * the camera is started at most once and stopped only when it was started. The first non-empty
 * decoded text becomes an intent for SfpWebActivity, and then this screen finishes.
 */
package bg.secondhand.remix.scanner.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import bg.secondhand.remix.R;
import bg.secondhand.remix.base.BaseActivity;
import bg.secondhand.remix.navigation.NavigationTarget;
import bg.secondhand.remix.navigation.SfpWebActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans the QR code of a second-hand bag with the camera and opens the bag's web page for it. The
 * camera permission is asked for at run time; without it the screen closes.
 */
public class ScanQRActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Request code matched in onRequestPermissionsResult, so results of other permission requests
     * are ignored here.
     */
    private static final int CAMERA_PERMISSION_CODE = 31;

    private ZXingScannerView scannerView;
    /**
     * Set by startScanner and cleared by stopScanner; both onResume and the permission grant may
     * call startScanner.
     */
    private boolean cameraStarted = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.scan_qr_title);

        scannerView = new ZXingScannerView(this);
        scannerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
        ((ViewGroup) findViewById(R.id.scanner_container)).addView(scannerView);

        // Without the permission, onResume's startScanner returns early, and the grant callback
        // starts the camera instead.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_CODE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_qr;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScanner();
    }

    @Override
    protected void onPause() {
        // Clears cameraStarted, so the next onResume starts the camera again.
        stopScanner();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CAMERA_PERMISSION_CODE) {
            return;
        }
        // An empty grantResults array, as when the request is interrupted, counts as denied and
        // closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScanner();
        } else {
            Toast.makeText(this, R.string.scan_qr_camera_permission_denied, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the bag page with the scanned code appended to its path as the code query parameter.
     * An already open bag page is brought back and reloads with the new code.
     */
    @Override
    public void handleResult(Result result) {
        String text = result == null ? null : result.getText();
        // A null result or empty text restarts the preview with this handler, so the next code can
        // still be read.
        if (TextUtils.isEmpty(text)) {
            scannerView.resumeCameraPreview(this);
            return;
        }

        Intent intent = new Intent(this, SfpWebActivity.class);
        intent.putExtra(NavigationTarget.NAVIGATION_TARGET_EXTRA, NavigationTarget.SFP_BAG.getId());
        // The extra's value is "?" plus the extra's own name, "=", and the URL-encoded text; for
        // example, text "A B&1" is encoded as "A+B%261".
        intent.putExtra(NavigationTarget.SFP_BAG_EXTRA, "?" + NavigationTarget.SFP_BAG_EXTRA + "=" + encode(text));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing here means back from the bag page does not return to the scanner.
        finish();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts the camera once, and only with the permission granted.
     */
    private void startScanner() {
        if (cameraStarted || !hasCameraPermission()) {
            return;
        }
        scannerView.setResultHandler(this);
        scannerView.startCamera();
        // Set only after startCamera has been called, so a return from the guard above leaves the
        // flag false.
        cameraStarted = true;
    }

    private void stopScanner() {
        if (cameraStarted) {
            scannerView.stopCamera();
            cameraStarted = false;
        }
    }
}
