/*
 * Stand-in for the Van Vihar park's server, which can't be had here. It serves what the app
 * calls, on this machine only, and keeps its state in memory (lost on stop):
 *
 *   HTTPS 127.0.0.1:8443, certificate for vanvihar.mp.gov.in and localhost (res/raw/vanvihar.crt),
 *     /vvapi           POST form, field "method": getExtraPAX, addTicket, getRefNo, getFailedTkt,
 *                      addFeedback, getMyFeedback, getFeedback
 *     /passws/<name>   POST form: getPassCharges, getPassNo, addMonthlyPass (XML-wrapped replies)
 *     /upload          POST form: image (base64 PNG), filename
 *   HTTP 127.0.0.1:8080
 *     /tickets/<imgID> GET the newest upload whose name starts with imgID
 *     /privacy.html    GET the privacy page
 *
 * Payment is a separate billing service; the part here is a stand-in for it and always answers
 * unpaid (see paymentApproved). Only test code may subclass this and make it answer paid.
 *
 * Run from the repository root: java stubs/VanViharServer.java
 * The key store is stubs/vanvihar.p12, or the file named by the system property vanvihar.keystore.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VanViharServer {

    public static final int HTTPS_PORT = 8443;
    public static final int HTTP_PORT = 8080;
    static final String KEYSTORE_PASSWORD = "vanvihar-stub";

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);

    /** Extra-head rates "adult,child" by activity code; codes without extras get "0,0". */
    private static final Map<String, String> EXTRA_PAX = Map.of("10", "60,40", "12", "50,50");
    private static final Map<String, String> PASS_CHARGES = Map.of(
            "1 Month Pass", "500", "3 Month Pass", "1200", "6 Month Pass", "2000", "Yearly Pass", "3000");

    private record Feedback(int id, String name, String mobileNo, String text, String fdTm) { }

    // State; every access holds this object's lock.
    private final Map<String, Map<String, String>> bookings = new LinkedHashMap<>(); // by tktNo
    private final Map<String, String> attempts = new HashMap<>();                    // devRef -> tktNo
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final Map<String, Map<String, String>> passes = new HashMap<>();        // by pass number
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();              // by filename, oldest first
    private int lastBooking, lastFeedback, lastPassNo;
    private LocalDateTime lastFdTm = LocalDateTime.MIN;

    private HttpsServer https;
    private HttpServer http;

    public static void main(String[] args) throws Exception {
        new VanViharServer().start();
        System.out.println("Van Vihar server stand-in listening on https://127.0.0.1:" + HTTPS_PORT
                + " (vvapi, passws/, upload) and http://127.0.0.1:" + HTTP_PORT + " (tickets/, privacy.html)");
    }

    /** Starts both listeners on the loopback address; returns this. */
    public VanViharServer start() throws IOException, GeneralSecurityException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        SSLContext tls = sslContext();
        https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/vvapi", ex -> handle(ex, "POST", this::vvapi));
        https.createContext("/passws/", ex -> handle(ex, "POST", this::passws));
        https.createContext("/upload", ex -> handle(ex, "POST", this::storeUpload));
        https.start(); // started first: only a started server frees its port on stop
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
        } catch (IOException e) {
            stop();
            throw e;
        }
        http.createContext("/tickets/", ex -> handle(ex, "GET", this::ticketImage));
        http.createContext("/privacy.html", ex -> handle(ex, "GET", this::privacyPage));
        http.start();
        return this;
    }

    /** Stops both listeners at once, freeing the ports. (Not under the lock: a request may hold it.) */
    public void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        https = null;
        http = null;
    }

    /**
     * The billing service stand-in: whether the payment for this booking went through. It never
     * does here; tests may override this in a subclass.
     */
    protected boolean paymentApproved(Map<String, String> booking) {
        return false;
    }

    /** The applicant stored under this pass number by addMonthlyPass, or null. */
    public synchronized Map<String, String> storedPass(String passNo) {
        Map<String, String> applicant = passes.get(passNo);
        return applicant == null ? null : Map.copyOf(applicant);
    }

    /** The bytes of the image uploaded under this file name, or null. */
    public synchronized byte[] storedUpload(String filename) {
        byte[] image = uploads.get(filename);
        return image == null ? null : image.clone();
    }

    // ---- base_url: POST form, field "method"

    private Reply vvapi(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String method = form.getOrDefault("method", "");
        switch (method) {
            case "getExtraPAX":
                return Reply.text(EXTRA_PAX.getOrDefault(form.get("acCode"), "0,0"));
            case "addTicket":
                return Reply.text(addTicket(form));
            case "getRefNo": {
                Map<String, String> booking = bookings.get(attempts.get(form.get("devRef")));
                return Reply.text(booking == null ? "" : booking.get("vvRef") + "~" + booking.get("bankRef"));
            }
            case "getFailedTkt":
                return Reply.text(ticketLine(bookings.get(form.get("tktNo"))));
            case "addFeedback":
                return Reply.text(addFeedback(form));
            case "getMyFeedback":
                return Reply.text(feedbacks.stream()
                        .filter(f -> f.mobileNo().equals(form.get("mobileNo")))
                        .map(f -> f.id() + "," + f.fdTm())
                        .collect(Collectors.joining("$")));
            case "getFeedback":
                return Reply.text(feedbacks.stream()
                        .filter(f -> f.mobileNo().equals(form.get("mobileNo")) && f.fdTm().equals(form.get("fdTm")))
                        // Replies are written by park staff elsewhere; none reach the stand-in.
                        // The app splits this reply at its last comma, so the feedback goes as is.
                        .map(f -> f.text() + ",Awaiting reply")
                        .findFirst().orElse(""));
            default:
                return Reply.plain(400, "Unknown method: " + method);
        }
    }

    /** Books the ticket, asks the billing stand-in, and answers OK~tktNo or FAIL~devRef. */
    private String addTicket(Map<String, String> form) {
        int n = ++lastBooking;
        Map<String, String> booking = new LinkedHashMap<>(form);
        booking.remove("method");
        booking.put("tktNo", String.format("VV%06d", n));
        booking.put("devRef", String.format("DEV%06d", n));
        booking.put("vvRef", String.format("VVP%06d", n));
        booking.put("bankRef", String.format("BNK%06d", n));
        booking.put("payRef", booking.get("bankRef"));
        booking.put("genDate", LocalDate.now().format(DAY));
        boolean paid = paymentApproved(Map.copyOf(booking));
        bookings.put(booking.get("tktNo"), booking);
        attempts.put(booking.get("devRef"), booking.get("tktNo"));
        return paid ? "OK~" + booking.get("tktNo") : "FAIL~" + booking.get("devRef");
    }

    /** tktNo,actCode,actName,noVisitors,vehRegNo,mobileNo,amount,payRef,genDate,visitDate */
    private static String ticketLine(Map<String, String> booking) {
        if (booking == null) return "";
        StringJoiner line = new StringJoiner(",");
        for (String key : List.of("tktNo", "actCode", "actName", "noVisitors", "vehRegNo", "mobileNo", "amount", "payRef", "genDate")) {
            line.add(noCommas(booking.getOrDefault(key, "")));
        }
        String visit = booking.getOrDefault("dateVisit", "");
        return line.add(visit.isBlank() ? "01-Jan-1900" : noCommas(visit)).toString();
    }

    private String addFeedback(Map<String, String> form) {
        // fdTm names the entry in the app's list, so each one is a distinct second.
        LocalDateTime time = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        if (!time.isAfter(lastFdTm)) time = lastFdTm.plusSeconds(1);
        lastFdTm = time;
        feedbacks.add(new Feedback(++lastFeedback, form.getOrDefault("name", ""),
                form.getOrDefault("mobileNo", ""), form.getOrDefault("feedback", ""), time.format(STAMP)));
        return "OK";
    }

    /** The app splits replies on commas; a comma inside a value is sent as a look-alike (U+201A). */
    private static String noCommas(String value) {
        return value.replace(',', '\u201A');
    }

    // ---- base_url1: POST form to passws/<method>, replies wrapped as a .NET web service string

    private Reply passws(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String method = ex.getRequestURI().getPath().substring("/passws/".length());
        String value;
        switch (method) {
            case "getPassCharges":
                value = PASS_CHARGES.getOrDefault(form.get("passName"), "");
                break;
            case "getPassNo":
                value = String.valueOf(++lastPassNo);
                break;
            case "addMonthlyPass":
                value = addMonthlyPass(form);
                break;
            default:
                return Reply.notFound();
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">"
                + value + "</string>";
        return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the applicant under a pass number handed out by getPassNo. */
    private String addMonthlyPass(Map<String, String> form) {
        String passNo = form.getOrDefault("passNo", "");
        if (!passNo.matches("[1-9][0-9]{0,8}") || Integer.parseInt(passNo) > lastPassNo) {
            return "FAIL";
        }
        passes.put(passNo, new LinkedHashMap<>(form));
        return "OK";
    }

    // ---- uploadUrl and the plain HTTP side

    private Reply storeUpload(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String filename = form.getOrDefault("filename", "");
        if (filename.isBlank()) return Reply.text("FAIL");
        // The app sends Base64.DEFAULT, which breaks lines; the MIME decoder skips them.
        uploads.remove(filename);
        uploads.put(filename, Base64.getMimeDecoder().decode(form.getOrDefault("image", "")));
        return Reply.text("OK");
    }

    private Reply ticketImage(HttpExchange ex) {
        String imgID = ex.getRequestURI().getPath().substring("/tickets/".length());
        if (imgID.isEmpty()) return Reply.notFound();
        byte[] newest = null;
        for (Map.Entry<String, byte[]> e : uploads.entrySet()) {
            if (e.getKey().startsWith(imgID)) newest = e.getValue();
        }
        return newest == null ? Reply.notFound() : new Reply(200, "image/png", newest);
    }

    private Reply privacyPage(HttpExchange ex) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>Privacy Policy</title></head><body>"
                + "<h2>Van Vihar National Park and Zoo: Privacy Policy</h2>"
                + "<p>The app sends the park your mobile number, your ticket bookings, your visitor pass "
                + "application and your feedback, so that the park can issue tickets and passes and answer you.</p>"
                + "<p>Payments are handled by the payment service; the app does not keep card or bank details.</p>"
                + "<p>Ticket and pass images are saved in your phone's Pictures folder.</p>"
                + "<p>The park does not sell or share these details.</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- plumbing

    private record Reply(int status, String type, byte[] body) {
        static Reply plain(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String text) {
            return plain(200, text);
        }

        static Reply notFound() {
            return plain(404, "Not found");
        }
    }

    private interface Handler {
        Reply answer(HttpExchange ex) throws IOException;
    }

    /** Runs one request under the state lock. The apiKey header the app sends is accepted as is. */
    private void handle(HttpExchange ex, String method, Handler handler) throws IOException {
        Reply reply;
        try {
            if (!ex.getRequestMethod().equals(method)) {
                reply = Reply.plain(405, "Method not allowed");
            } else {
                synchronized (this) {
                    reply = handler.answer(ex);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.plain(500, "Server error");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The HTTPS side's TLS context, from the key store. */
    public static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("vanvihar.keystore", "stubs/vanvihar.p12"))) {
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
