package in.elsavia.vanviharapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The park's events through the year (strings eve1..eve9 with eve1a..eve9a), shown by the layout. */
public class EventsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        MainActivity.wireBars(this);
    }
}
