package ralleren.bsd.backseat.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.common.StaticFunctions;

/**
 * The launcher entry and the target of RestartAppReceiver: ends an old MainActivity, starts a new
 * one with the crash extras it was given, and finishes.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        try {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().killMainActivity();
            }
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra("crash", getIntent().getBooleanExtra("crash", false));
            mainIntent.putExtra("crashReason", getIntent().getStringExtra("crashReason"));
            startActivity(mainIntent);
        } catch (Exception e) {
            String error = "[Exception in LauncherActivity:onCreate] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("LauncherActivity", error + "\n");
        }
        finish();
    }
}
