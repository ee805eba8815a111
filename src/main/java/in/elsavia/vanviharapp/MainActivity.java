package in.elsavia.vanviharapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;

/**
 * The home screen: six category tiles opening the species guide (ClusterViewActivity) and the
 * animals of vvanimals.json, each opening its page (ShowAnimalsActivity1).
 */
public class MainActivity extends AppCompatActivity {
    /** The tiles iconlayer1..iconlayer6 and the category each opens, as ClusterViewActivity names it. */
    static final int[] TILES = {R.id.iconlayer1, R.id.iconlayer2, R.id.iconlayer3,
            R.id.iconlayer4, R.id.iconlayer5, R.id.iconlayer6};
    static final String[] CATEGORIES = {"Butterflies", "Birds", "Trees", "Reptiles", "Carnivores", "Herbivores"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        wireBars(this);

        for (int i = 0; i < TILES.length; i++) {
            final String category = CATEGORIES[i];
            findViewById(TILES[i]).setOnClickListener(v ->
                    startActivity(new Intent(this, ClusterViewActivity.class).putExtra("tag", category)));
        }

        ListView animals = findViewById(android.R.id.list);
        animals.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, animalNames()));
        // ShowAnimalsActivity1 takes the position in vvanimals.json as a decimal string.
        animals.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, ShowAnimalsActivity1.class).putExtra("tag", String.valueOf(position))));
    }

    /** The names of the "animals" array of vvanimals.json, in its order. */
    private List<String> animalNames() {
        List<String> names = new ArrayList<>();
        try (InputStream in = getAssets().open("vvanimals.json");
             Scanner scanner = new Scanner(in, "UTF-8")) {
            JSONArray animals = new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray("animals");
            for (int i = 0; i < animals.length(); i++) {
                names.add(animals.getJSONObject(i).getString("name"));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("vvanimals.json", e);
        }
        return names;
    }

    /**
     * Wires the common header (side menu, user menu) and bottom bar of a screen, as the other
     * screens do by hand, and hides the system bars as they do.
     */
    static void wireBars(final Activity a) {
        a.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        opens(a, R.id.mnhome, MainActivity.class);
        opens(a, R.id.mnevents, EventsActivity.class);
        opens(a, R.id.anibutt, VVActivity1.class);
        opens(a, R.id.mnrules, RulesActivity.class);
        opens(a, R.id.mnabtimg, AboutUsActivity.class);
        a.findViewById(R.id.tksideMenu).setOnClickListener(v -> showMenu(a, v, R.menu.main_menu));
        a.findViewById(R.id.tkuser).setOnClickListener(v -> showMenu(a, v, R.menu.user_menu));
    }

    /**
     * The client the network screens use: it trusts res/raw/vanvihar.crt alone and checks the
     * server's certificate against the host it connects to, as the other screens do by hand.
     */
    static OkHttpClient pinnedClient(Context c) throws Exception {
        X509Certificate ca;
        try (InputStream caInput = c.getResources().openRawResource(R.raw.vanvihar)) {
            ca = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(caInput);
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("your_certificate_alias", ca);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        TrustManager[] trustManagers = tmf.getTrustManagers();
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, new SecureRandom());
        return new OkHttpClient.Builder()
                .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                .hostnameVerifier((hostname, session) ->
                        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session))
                .build();
    }

    private static void opens(final Activity a, int button, final Class<?> screen) {
        a.findViewById(button).setOnClickListener(v -> a.startActivity(new Intent(a, screen)));
    }

    private static void showMenu(final Activity a, View anchor, int menu) {
        PopupMenu popupMenu = new PopupMenu(a, anchor);
        popupMenu.inflate(menu);
        popupMenu.setOnMenuItemClickListener(item -> {
            // Items are matched by title, as on the other screens.
            Class<?> screen = null;
            switch (item.getTitle().toString()) {
                case "Van Vihar Route Map": screen = RouteActivity.class; break;
                case "About Van Vihar": screen = AboutUsActivity.class; break;
                case "Adopt an Animal": screen = AdoptActivity.class; break;
                case "Feedback": screen = FeedbackActivity.class; break;
                case "Book Ticket": screen = VVActivity1.class; break;
                case "My Tickets": screen = MyTicketsActivity.class; break;
                case "Privacy Policy": screen = PrivacyActivity.class; break;
                case "My Profile": screen = ProfileActivity.class; break;
                case "Logout":
                    PreferenceManager.getDefaultSharedPreferences(a.getApplicationContext()).edit().clear().apply();
                    a.startActivity(new Intent(a, StartActivity.class));
                    a.finish();
                    break;
            }
            if (screen != null) {
                a.startActivity(new Intent(a, screen));
            }
            return true;
        });
        popupMenu.show();
    }
}
