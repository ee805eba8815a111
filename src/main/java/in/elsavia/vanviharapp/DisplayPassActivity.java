package in.elsavia.vanviharapp;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the visitor pass image that PassActivity saved; its Uri comes as the intent's data.
 */
public class DisplayPassActivity extends AppCompatActivity {
    ImageView imgPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_pass);
        MainActivity.wireBars(this);

        imgPass = findViewById(R.id.imgPass);
        try {
            InputStream inputStream = getContentResolver().openInputStream(getIntent().getData());
            imgPass.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
