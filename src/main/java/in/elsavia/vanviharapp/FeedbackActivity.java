package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.OkHttpClient;

/**
 * Feedback form: name, the stored mobile number and the feedback text, posted as addFeedback.
 * btnTrack opens TrackFeedback, the list of what this number has sent.
 */
public class FeedbackActivity extends AppCompatActivity {

    EditText fd_name,fd_mobile,fd_feedback;
    Button btnFeedback,btnTrack;
    String name,mobileNo,feedback,responseData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        MainActivity.wireBars(this);
        fd_name = findViewById(R.id.fd_name);
        fd_mobile = findViewById(R.id.fd_mobile);
        fd_feedback = findViewById(R.id.fd_feedback);
        btnFeedback = findViewById(R.id.btnFeedback);
        btnTrack = findViewById(R.id.btnTrack);

        // The number signed in with; TrackFeedback lists the entries sent under it.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        fd_mobile.setText(sharedPreferences.getString("Mobile",""));

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = fd_name.getText().toString();
                mobileNo = fd_mobile.getText().toString();
                feedback = fd_feedback.getText().toString();
                if (feedback.trim().length() > 0) {
                    new addFeedback().execute();
                } else {
                    showToast("Please write your feedback");
                }
            }
        });

        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FeedbackActivity.this, TrackFeedback.class);
                startActivity(intent);
            }
        });
    }

    /** The app's own toast (toastlayout) with the given message. */
    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toastlayout,(ViewGroup) findViewById(R.id.custom_toast_container));
        TextView txtmsg = layout.findViewById(R.id.toast_message);
        txtmsg.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Posts addFeedback with name, mobileNo and feedback; the server answers OK when it has stored
     * the entry.
     */
    private class addFeedback extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            String baseUrl =getString(R.string.base_url);
            responseData = null;

            try {
                OkHttpClient client = MainActivity.pinnedClient(FeedbackActivity.this);

                okhttp3.RequestBody formBody = new okhttp3.FormBody.Builder()
                        .add("name", name)
                        .add("mobileNo", mobileNo)
                        .add("feedback", feedback)
                        .add("method", "addFeedback")
                        .build();

                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(baseUrl.toString());
                builder.header("apiKey", getString(R.string.apiKey));
                builder.post(formBody);

                okhttp3.Request request = builder.build();
                // execute request
                okhttp3.Response response = client.newCall(request).execute();
                responseData = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if ("OK".equals(responseData)) {
                fd_feedback.setText("");
                showToast("Thank you, your feedback has been received");
            } else {
                showToast("Your feedback could not be sent, please try again");
            }
        }
    }
}
