package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: signs the visitor in with a mobile number, kept in the default preferences under
 * "Mobile", where ProfileActivity and TrackFeedback read it. With a number already stored it
 * goes straight on to MainActivity. Every "Logout" clears the preferences and comes back here.
 */
public class StartActivity extends AppCompatActivity {
    static final String MOBILE = "Mobile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getString(MOBILE, "").isEmpty()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_start);

        final EditText mobile = findViewById(R.id.et_mobile);
        findViewById(R.id.btn_signIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mobile.getText().toString().trim();
                if (number.isEmpty()) {
                    showToast("Please enter your mobile number");
                    return;
                }
                prefs.edit().putString(MOBILE, number).apply();
                openHome();
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(this, MainActivity.class));
        // Back from the home screen leaves the app instead of returning to sign-in.
        finish();
    }

    /** The app's toast (toastlayout), as TicketActivity shows it. */
    private void showToast(String message) {
        View layout = getLayoutInflater().inflate(R.layout.toastlayout, (ViewGroup) findViewById(R.id.custom_toast_container));
        ((TextView) layout.findViewById(R.id.toast_message)).setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
