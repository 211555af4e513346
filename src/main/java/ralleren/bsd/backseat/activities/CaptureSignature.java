package ralleren.bsd.backseat.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.common.StaticClasses;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.network.HttpVolleyRequests;

/**
 * The signature screen: the passenger signs on the pad, Done uploads the signature
 * (SDUploadSignature, 32) and the payment flow goes on to the receipt.
 */
public class CaptureSignature extends AppCompatActivity implements CallbackResponseListener, View.OnClickListener {

    public static CaptureSignature captureSignatureActivity = null;

    public Button btnDone;
    public TextView tvInternet;
    private SignaturePad signaturePad;
    private String confirmationNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        captureSignatureActivity = this;
        BackSeatStatus.statusMsg = "Signature screen";
        try {
            confirmationNumber = StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1";
            btnDone = findViewById(R.id.btnDone);
            tvInternet = findViewById(R.id.tvInternet);
            ((TextView) findViewById(R.id.tvAmountPaidVal)).setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.PAID_AMOUNT));
            signaturePad = new SignaturePad(this);
            ((LinearLayout) findViewById(R.id.linearLayout)).addView(signaturePad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            btnDone.setOnClickListener(this);
            findViewById(R.id.btnClear).setOnClickListener(this);
        } catch (Exception e) {
            String error = "[Exception in CaptureSignature:onCreate] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("CaptureSignature", error + "\n");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClear) {
            signaturePad.clear();
        } else if (v.getId() == R.id.btnDone) {
            sendSignature();
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().tripPaymentFragment.showPaymentReceipt(confirmationNumber, "");
            }
        }
    }

    /**
     * Uploads what the passenger signed as a Base64 PNG and closes the screen.
     */
    public void sendSignature() {
        captureSignatureActivity = null;
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            signaturePad.bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            Map<String, String> params = new HashMap<>();
            params.put("ConfirmationNo", confirmationNumber);
            params.put("Signature", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
            new HttpVolleyRequests(getApplicationContext(), this).postHttp(StaticClasses.APIs.SDUploadSignature, params, false, 100);
        } catch (Exception e) {
            String error = "[Exception in CaptureSignature:sendSignature] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("CaptureSignature", error + "\n");
        }
        finish();
    }

    @Override
    public void callbackResponseReceived(int requestType, JSONObject response, int responseCode) {
        StaticFunctions.WriteinLogFile("CaptureSignature", "SDUploadSignature: " + responseCode + " " + response + "\n");
    }

    @Override
    protected void onDestroy() {
        if (captureSignatureActivity == this) {
            captureSignatureActivity = null;
        }
        super.onDestroy();
    }

    /** The pad the passenger signs on: the strokes are drawn into a bitmap that is uploaded. */
    private static class SignaturePad extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        private Canvas canvas = new Canvas(bitmap);

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            canvas.drawPath(path, paint);
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawBitmap(bitmap, 0, 0, null);
        }

        void clear() {
            path.reset();
            canvas.drawColor(Color.WHITE);
            invalidate();
        }
    }
}
