/*
 * Returns either a scanned code or a typed card number and expiry to the calling activity, then
 * finishes. onCreate wires the manual entry form and checks camera permission. The scanner is
 * built only once permission exists, either at creation or in onRequestPermissionsResult. onResume
 * and onPause start and release the scanner, and both skip the call while it is still null. Both
 * result paths hand back their data through setResult with the same code.
 */
package ralleren.bsd.backseat.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.budiyev.android.codescanner.AutoFocusMode;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.ScanMode;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.MyExceptionHandler;
import ralleren.bsd.backseat.common.StaticFunctions;

public class ScannerActivity extends AppCompatActivity {

    /**
     * Passed to setResult as the result code on both the scan path and the manual card path, so a
     * caller receives 38 for either one; cancelling leaves the default result.
     */
    static final int REQUEST_QRC = 38;
    private CodeScanner codeScanner;
    CodeScannerView codeScannerView;
    /**
     * Length filters cap typed or pasted text at 4 characters for the expiry and 16 for the card
     * number, so the exact-length check in the submit handler can only pass at the maximum.
     */
    InputFilter[] mmyyFilter = new InputFilter[]{new InputFilter.LengthFilter(4)};
    InputFilter[] creditCardFilter = new InputFilter[]{new InputFilter.LengthFilter(16)};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Replaces the default uncaught-exception handler for every thread in the process,
            // each time this activity is created.
            Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
            setContentView(R.layout.activity_scanner);

            codeScannerView = findViewById(R.id.scanner_view);
            Button btnCancel = findViewById(R.id.btn_cancel);
            Button btnStartFlagger = findViewById(R.id.btn_start_flagger);
            EditText etCardNumber = findViewById(R.id.et_card_number);
            EditText etExpiry = findViewById(R.id.et_card_expiry);

            etCardNumber.setFilters(creditCardFilter);
            etExpiry.setFilters(mmyyFilter);
            btnStartFlagger.setOnClickListener(view -> {
                String cardNumber = etCardNumber.getText().toString();
                String cardExpiry = etExpiry.getText().toString();

                // These empty-field errors do not stop the handler; an empty field also fails the
                // length test below, and that message replaces this one.
                if(cardNumber.isEmpty()) {
                    etCardNumber.setError("Please enter card number");
                }
                if(cardExpiry.isEmpty()) {
                    etExpiry.setError("Please enter card expiry");
                }

                // Only lengths are checked, not content: '4111111111111111' with '1226' is
                // returned, while a 15-character number sets an error and keeps the activity open.
                if(cardNumber.length() == 16 && cardExpiry.length() == 4) {
                    Intent intent = new Intent();
                    // A caller must read these values under the keys 'cardNumber' and 'carExpiry',
                    // so a rename has to change both sides.
                    intent.putExtra("cardNumber", etCardNumber.getText().toString());
                    intent.putExtra("carExpiry", etExpiry.getText().toString());
                    setResult(REQUEST_QRC, intent);
                    finish();
                } else {
                    if(cardNumber.length() < 16) {
                        etCardNumber.setError("Please enter valid card number");
                    }

                    if(cardExpiry.length() < 4) {
                        etExpiry.setError("Please enter valid card expiry");
                    }
                }
            });
            // Finishes without setResult, so the caller gets the default canceled result and no
            // extras.
            btnCancel.setOnClickListener(view -> {
                finish();
            });

            // Tapping restarts the preview once the scanner exists; before permission is granted
            // the tap does nothing.
            codeScannerView.setOnClickListener(view -> {
                if (codeScanner != null) {
                    codeScanner.startPreview();
                }
            });

            // The scanner is built here only when permission is already held; otherwise
            // onRequestPermissionsResult builds it when the result for request code 1 arrives.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                initializeScanner(codeScannerView);
            } else {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.CAMERA}, 1);
                }
                // Shown whenever permission was missing at creation, before the user has answered
                // the dialog.
                StaticFunctions.showToast("Camera permission not granted", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            // A setup failure is only toasted; the activity stays open with whatever was wired
            // before the exception.
            StaticFunctions.showToast("[Exception in ScannerActivity:onCreate]" + e.getLocalizedMessage(), Toast.LENGTH_LONG);
        }
    }

    /**
     * Builds a single-scan CodeScanner on the given view and stores it in codeScanner, which
     * onResume, onPause and the tap handler rely on.
     */
    private void initializeScanner(CodeScannerView scannerView) {
        // Initialize CodeScanner
        codeScanner = new CodeScanner(this, scannerView);

        // Use the front camera
        codeScanner.setCamera(CodeScanner.CAMERA_FRONT);

        // Configure formats
        codeScanner.setFormats(CodeScanner.ALL_FORMATS);

        // Configure autofocus
        codeScanner.setAutoFocusMode(AutoFocusMode.SAFE);

        // Configure scan mode
        codeScanner.setScanMode(ScanMode.SINGLE);

        // Enable auto-focus only if the device supports it
        codeScanner.setAutoFocusEnabled(getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_AUTOFOCUS));

        // Keep the flash off
        codeScanner.setFlashEnabled(false);

        // Set callbacks
        codeScanner.setDecodeCallback(result -> {
            // The text is logged, then handled on the UI thread, where toasts and finishing the
            // activity run.
            Log.d("QRScan", "Scan result: " + result.getText());
            runOnUiThread(() -> {
                try {
                    StaticFunctions.showToast("Scan result: " + result.getText(), Toast.LENGTH_LONG);
                    Intent intent = new Intent();
                    // The decoded text goes back under the 'result' extra, separate from the card
                    // extras, so a caller can tell which path produced it.
                    intent.putExtra("result", result.getText());
                    setResult(REQUEST_QRC, intent);
                    finish();
                } catch(Exception ex) {
                    StaticFunctions.showToast("Invalid Code: " + ex.getLocalizedMessage(), Toast.LENGTH_LONG);
                }
            });
        });
        // Camera errors are logged and toasted; no result is set and the activity stays open.
        codeScanner.setErrorCallback(error -> {
            String message = "Camera initialization error: " + error.getMessage();
            Log.d("QRScan", message);
            StaticFunctions.showToast(message, Toast.LENGTH_LONG);
        });
    }

    /**
     * Starts the preview whenever the activity returns to the foreground, once the scanner exists;
     * exceptions are logged to file and toasted.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (codeScanner != null) {
                codeScanner.startPreview();
            }
        } catch (Exception e) {
            String message = "[Exception in ScannerActivity:onResume]" + e.getLocalizedMessage();
            StaticFunctions.WriteinLogFile("ScannerActivity", message + "\n");
            StaticFunctions.showToast(message, Toast.LENGTH_LONG);
        }
    }

    /**
     * Releases the camera when the activity leaves the foreground so onResume can reopen it;
     * failures go only to the log file.
     */
    @Override
    protected void onPause() {
        try {
            super.onPause();
            if (codeScanner != null) {
                codeScanner.releaseResources();
            }
        } catch (Exception e) {
            String message = "[Exception in ScannerActivity:onPause]" + e.getLocalizedMessage();
            StaticFunctions.WriteinLogFile("ScannerActivity", message + "\n");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in onCreate; other codes are ignored here.
        if (requestCode == 1) {
            // An empty grantResults array counts as a denial, as does any value other than
            // granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted
                initializeScanner(codeScannerView);
                // Starts the preview at once instead of waiting for the next onResume.
                if (codeScanner != null) {
                    codeScanner.startPreview();
                }
            } else {
                // Permission was denied
                StaticFunctions.showToast("Camera permission is required to scan QR codes", Toast.LENGTH_LONG);
            }
        }
    }
}
