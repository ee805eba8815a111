package in.elsavia.vanviharapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MyTicketsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tickets);
    }
}
