package in.elsavia.vanviharapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.VanViharServer;

/**
 * Runs the park's server stand-in for a test and does the host's part for the app's HTTPS
 * clients: Android's default hostname verifier checks the certificate's names, where the JVM's
 * refuses every host. AsyncTasks run at once, their results when the main looper idles. Builds
 * running side by side on one machine take turns on the server's fixed ports.
 */
public class ServerRule extends ExternalResource {
    public final VanViharServer server;
    private FileLock ports;
    private HttpsServer failing;

    public ServerRule() {
        this(new VanViharServer());
    }

    public ServerRule(VanViharServer server) {
        this.server = server;
    }

    @Override
    protected void before() throws Throwable {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ports = FileChannel.open(Path.of(System.getProperty("java.io.tmpdir"), "vanvihar-ports.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        server.start();
    }

    /**
     * Puts a failing server in the stand-in's place: it answers every HTTPS request with 500
     * "Server error".
     */
    public void serverError() throws Exception {
        server.stop();
        failing = HttpsServer.create(new InetSocketAddress("127.0.0.1", VanViharServer.HTTPS_PORT), 0);
        failing.setHttpsConfigurator(new HttpsConfigurator(VanViharServer.sslContext()));
        failing.createContext("/", ex -> {
            byte[] body = "Server error".getBytes();
            ex.sendResponseHeaders(500, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        failing.start();
    }

    @Override
    protected void after() {
        server.stop();
        if (failing != null) failing.stop(0);
        try {
            ports.channel().close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
