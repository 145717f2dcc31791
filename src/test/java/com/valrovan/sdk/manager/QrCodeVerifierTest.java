package com.valrovan.sdk.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valrovan.activity.RequestPermissionActivity;
import com.valrovan.sdk.dto.VerifyQrCodeResponse;
import com.valrovan.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR job: the scan screen asks for the camera, decodes the picture's code, and the server verifies it. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeVerifierTest {

    /**
     * The request code the scan screen is started with; these tests only pass it through.
     */
    static final int REQUEST_CODE_SCAN = 10086;

    StandInServer server;
    Activity game;

    @Before
    public void setUp() throws Exception {
        server = FusionJobs.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionJobs.init(game);
    }

    @After
    public void tearDown() {
        FusionJobs.stop(server);
    }

    /** The camera's picture: the QR code of text. */
    private static Bitmap picture(String text) throws Exception {
        // Encodes the text into a 240×240 matrix, where get(x, y) is true for a dark module.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Row-major index, so pixel (x, y) sits at y*240+x; for example, (3, 2) is at 483.
                // Dark modules become opaque black and the rest opaque white.
                pixels[y * 240 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
    }

    /** Starts the scan screen as SdkAgent does and returns it. */
    private RequestPermissionActivity openScan() {
        // The shadow only records startActivityForResult, so the intent is read back and the
        // screen is built from it.
        game.startActivityForResult(new Intent(game, RequestPermissionActivity.class), REQUEST_CODE_SCAN);
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
    }

    @Test
    public void scannedCodeIsVerifiedOnce() throws Exception {
        // Granted before the screen opens, so it can go straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String code = server.fusion.newQrCode();
        RequestPermissionActivity scan = openScan();
        ShadowActivity.IntentForResult capture = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Delivers the capture result as the camera would, with the bitmap in the data extra,
        // directly to the scan screen.
        shadowOf(scan).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(code)));
        assertTrue(scan.isFinishing());
        String scanned = shadowOf(scan).getResultIntent().getStringExtra("scan_result");
        assertEquals(code, scanned);

        // These ids repeat the values start() put into SdkState.
        JSONObject ids = new JSONObject().put("fusion_ver", "3").put("fusion_app_key", "fusion-key").put("fusion_app_id", "fusion-app");
        FusionJobs.Heard<VerifyQrCodeResponse> heard = new FusionJobs.Heard<VerifyQrCodeResponse>();
        QrCodeVerifier.getInstance(game).verifyQrCode(game, scanned, "", ids, heard);
        assertEquals("Login on the other device confirmed", heard.await().msg);

        FusionJobs.Heard<VerifyQrCodeResponse> again = new FusionJobs.Heard<VerifyQrCodeResponse>();
        QrCodeVerifier.getInstance(game).verifyQrCode(game, scanned, "", ids, again);
        // A second verify of the same code fails: await returns null and the error carries 404.
        assertNull(again.await());
        assertEquals(404, again.error.getErrorCode());

        // A clean code that the first decode misses is read on the second try.
        String missed = "qr-e700f07b-85ff-42e6-be38-ecde48a0a79e";
        scan = openScan();
        capture = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(missed)));
        assertEquals(missed, shadowOf(scan).getResultIntent().getStringExtra("scan_result"));
    }

    @Test
    public void deniedCameraOrNoCodeReturnsNoScanResult() throws Exception {
        RequestPermissionActivity scan = openScan();
        // Passes the denied camera answer in directly, as the system would after its permission
        // dialog, with request code 1.
        scan.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scan.isFinishing());
        assertFalse(shadowOf(scan).getResultIntent().hasExtra("scan_result"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan = openScan();
        Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
        // A freshly created ARGB_8888 bitmap is fully transparent and holds no code, so decoding
        // finds nothing.
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", blank));
        assertFalse(shadowOf(scan).getResultIntent().hasExtra("scan_result"));
    }
}
