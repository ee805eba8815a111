package in.elsavia.vanviharapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DisplayPassActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_pass);
    }
}
