package pk.gov.elsatix.nims.certificate.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.barcode.BarcodeDetectorHandle;
import com.google.android.gms.vision.barcode.BarcodeDetectorOptions;

import java.io.IOException;

import pk.gov.elsatix.nims.certificate.R;

/**
 * Activity that scans a barcode with the camera and returns its contents and format as the
 * result.
 */
public final class ScannerActivity extends AppCompatActivity implements BarcodeGraphicTracker.BarcodeUpdateListener {

    public static final int INITIAL_FLAG = 0;

    /**
     * Read once in onCreate to choose the focus mode; changing it later does not affect the built
     * camera source.
     */
    public boolean autoFocus = true;
    public boolean torchOn = false;
    /**
     * Read from SOUND in onCreate, so a tap always stores the other value.
     */
    public boolean soundOn = false;

    public SharedPreferences prefs;

    public CameraSource cameraSource;
    public CameraSourcePreview preview;
    public GraphicOverlay<BarcodeGraphic> graphicOverlay;
    public ImageView flashButton;
    public ImageView soundButton;
    public TextView scanLabel;


    /**
     * Initializes the UI and creates the detector pipeline.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanning);
        int statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        getWindow().setStatusBarColor(statusBarColor);
        // Same file and SOUND key that onBarcodeDetected reads: "1" plays a tone, anything else
        // stays silent.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preview = findViewById(R.id.preview);
        graphicOverlay = findViewById(R.id.graphicOverlay);
        flashButton = findViewById(R.id.flash);
        soundButton = findViewById(R.id.sound);
        scanLabel = findViewById(R.id.textViewScanQr);
        soundOn = "1".equals(prefs.getString("SOUND", "0"));
        soundButton.setImageResource(soundOn ? R.drawable.sound_btn : R.drawable.sound_btn_press);
        soundButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips soundOn, stores the matching SOUND value and swaps the
                        // icon.
                        if (!soundOn) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("SOUND", "1");
                            editor.apply();
                            soundButton.setImageResource(R.drawable.sound_btn);
                            soundOn = true;
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("SOUND", "0");
                            editor.apply();
                            soundButton.setImageResource(R.drawable.sound_btn_press);
                            soundOn = false;
                        }
                    }
                }
        );
        flashButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (torchOn) {
                            torchOn = false;
                            cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            flashButton.setImageResource(R.drawable.flash_btn);
                        } else {
                            torchOn = true;
                            cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            flashButton.setImageResource(R.drawable.flash_btn_press);
                        }
                    }
                }
        );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A barcode detector whose results go to a processor that creates a tracker for each
        // barcode through the factory.
        BarcodeDetectorHandle handle = new BarcodeDetectorHandle(getApplicationContext(), new BarcodeDetectorOptions());
        BarcodeDetector barcodeDetector = new BarcodeDetector(handle);
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(graphicOverlay, this);
        MultiProcessor<Barcode> processor = new MultiProcessor<>();

        // Set the barcode tracker factory for the processor.
        processor.factory = barcodeFactory;
        // The processor is swapped while holding barcodeDetector.processorLock, so release and
        // replacement happen as one step for other holders of that lock.
        synchronized (barcodeDetector.processorLock) {
            // Release the previous processor before replacing it.
            Detector.Processor<Barcode> previousProcessor = barcodeDetector.processor;
            if (previousProcessor != null) {
                previousProcessor.release();
            }
            barcodeDetector.processor = processor;
        }

        // Logs a warning, and tells the user when storage is low; setup continues whether or not
        // the dependencies are ready.
        if (!barcodeDetector.handle.isOperational()) {
            Log.w("Barcode-reader", "Detector dependencies are not yet available.");

            // Check whether the device is low on storage.
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            if (registerReceiver(null, lowStorageFilter) != null) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
            }
        }

        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);

        // Creates the camera source with a 1600x1024 preview size at 15 frames per second.
        Context appContext = getApplicationContext();
        CameraSource source = new CameraSource();
        // Checked before the source keeps the context, so a missing context fails here.
        if (appContext == null) {
            throw new IllegalArgumentException("No context supplied.");
        }
        source.context = appContext;
        source.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        source.requestedPreviewWidth = 1600;
        source.requestedPreviewHeight = 1024;
        source.requestedFps = 15.0f;
        // A null focus mode is used when autoFocus is false.
        source.focusMode = autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null;
        source.flashMode = null;
        // Camera frames go to barcodeDetector through this inner object.
        source.frameProcessor = source.new FrameProcessingRunnable(barcodeDetector);
        cameraSource = source;
        Intent intent = getIntent();
        // Optional label override; a null or empty extra keeps the layout's text.
        if (intent != null && intent.hasExtra("SCAN_QR_LABEL_TEXT")) {
            String labelText = intent.getStringExtra("SCAN_QR_LABEL_TEXT");
            if (labelText != null && !labelText.isEmpty()) {
                scanLabel.setText(labelText);
            }
        }
    }

    /**
     * Checks Google Play services and starts the camera preview in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The availability check and camera start run off the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                int code = availability.isGooglePlayServicesAvailable(getApplicationContext());
                // A nonzero code shows a dialog with request code 9001 on the main thread, but the
                // camera start is still attempted.
                if (code != ConnectionResult.SUCCESS) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            availability.getErrorDialog(ScannerActivity.this, code, 9001, null).show();
                        }
                    });
                }
                if (cameraSource != null) {
                    try {
                        preview.overlay = graphicOverlay;
                        preview.cameraSource = cameraSource;
                        // startRequested is set before startIfReady is called.
                        preview.startRequested = true;
                        preview.startIfReady();
                    } catch (IOException e) {
                        Log.e("Barcode-reader", "Unable to start camera source.", e);
                        CameraSource cameraSource = ScannerActivity.this.cameraSource;
                        // On failure the source is released under its lock and the field
                        // cleared, so later resumes skip the start.
                        synchronized (cameraSource.cameraLock) {
                            cameraSource.stop();
                            cameraSource.frameProcessor.release();
                        }
                        ScannerActivity.this.cameraSource = null;
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the camera source.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (preview != null) {
            preview = null;
        }
        CameraSource cameraSource = this.cameraSource;
        if (cameraSource != null) {
            synchronized (cameraSource.cameraLock) {
                cameraSource.stop();
                cameraSource.frameProcessor.release();
            }
            this.cameraSource = null;
        }
    }

    /**
     * Finishes the activity once it is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends the scan; without setResult the caller gets RESULT_CANCELED.
        this.finish();
    }

    /**
     * Shows the options menu without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu, which has no items.
        return true;
    }

    /**
     * Finishes the activity when the home button is tapped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called when a barcode is detected.  Returns the contents and format of the detected barcode.
     */
    @Override
    public void onBarcodeDetected(Barcode barcode) {
        // Reads the SOUND value the sound button stored; it defaults to "0", so there is no tone
        // until it is enabled.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String sound = pref.getString("SOUND", "0");
        if (sound.equals("1")) {
            // Tone at full volume for 100 ms.
            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            toneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 100);
            // released once the tone has played
            new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 200);
        }
        Intent intent = new Intent();
        // Callers read the result under the keys DATA and FORMAT; the activity finishes after the
        // first detection.
        intent.putExtra("DATA", barcode.rawValue);
        intent.putExtra("FORMAT", barcode.format);
        setResult(RESULT_OK, intent);
        finish();
    }
}
