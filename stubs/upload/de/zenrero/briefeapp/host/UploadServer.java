/*
 * Stand-in for the upload service that takes a paid letter and posts it. A small HTTP server on
 * this machine: it parses NetworkTask's multipart POST (purchaseId, productId, email, file),
 * stores the PDF as <order id>.pdf with <order id>.txt (product id and e-mail) in a folder, and
 * answers a success text, or a text starting "Es gab einen Fehler" when a part is missing or the
 * file is no PDF. Start it with (see README):
 *   java stubs/upload/de/zenrero/briefeapp/host/UploadServer.java PORT FOLDER
 * and point the app at it with -Dbriefeapp.upload.url=http://127.0.0.1:PORT/upload.
 * Tests start it in-process.
 */
package de.zenrero.briefeapp.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UploadServer {

    static final String ERFOLG = "Der Brief wurde empfangen und wird versendet.";
    private static final Pattern NAME = Pattern.compile("name=[\"']?([^\"';\\r\\n]+)");
    private static final Pattern BESTELLNUMMER = Pattern.compile("[A-Za-z0-9._-]+");

    private final HttpServer server;
    private final Path ordner;

    private UploadServer(HttpServer server, Path ordner) {
        this.server = server;
        this.ordner = ordner;
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one), storing into ordner. */
    public static UploadServer starte(int port, Path ordner) throws IOException {
        Files.createDirectories(ordner);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        UploadServer upload = new UploadServer(server, ordner);
        server.createContext("/", upload::beantworte);
        server.start();
        return upload;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stoppe() {
        server.stop(0);
    }

    private void beantworte(HttpExchange anfrage) throws IOException {
        String antwort;
        try (InputStream in = anfrage.getRequestBody()) {
            antwort = nimmAn(anfrage.getRequestHeaders().getFirst("Content-Type"), in.readAllBytes());
        }
        byte[] text = antwort.getBytes(StandardCharsets.UTF_8);
        anfrage.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        anfrage.sendResponseHeaders(200, text.length);
        try (OutputStream out = anfrage.getResponseBody()) {
            out.write(text);
        }
    }

    private String nimmAn(String typ, byte[] inhalt) throws IOException {
        if (typ == null || !typ.contains("boundary=")) {
            return "Es gab einen Fehler: kein multipart/form-data";
        }
        Map<String, byte[]> teile = teile(inhalt, typ.substring(typ.indexOf("boundary=") + 9).trim());
        for (String name : new String[]{"purchaseId", "productId", "email", "file"}) {
            if (!teile.containsKey(name) || teile.get(name).length == 0) {
                return "Es gab einen Fehler: " + name + " fehlt";
            }
        }
        String bestellung = new String(teile.get("purchaseId"), StandardCharsets.UTF_8);
        if (!BESTELLNUMMER.matcher(bestellung).matches()) {
            return "Es gab einen Fehler: ungültige Bestellnummer";
        }
        byte[] pdf = teile.get("file");
        if (!new String(pdf, 0, Math.min(5, pdf.length), StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            return "Es gab einen Fehler: die Datei ist kein PDF";
        }
        Files.write(ordner.resolve(bestellung + ".pdf"), pdf);
        Files.write(ordner.resolve(bestellung + ".txt"), ("productId=" + new String(teile.get("productId"), StandardCharsets.UTF_8)
                + "\nemail=" + new String(teile.get("email"), StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8));
        return ERFOLG;
    }

    /** The parts of a multipart body by their name; each value without its closing CRLF. */
    private static Map<String, byte[]> teile(byte[] inhalt, String grenze) {
        Map<String, byte[]> teile = new HashMap<>();
        byte[] trenner = ("--" + grenze).getBytes(StandardCharsets.ISO_8859_1);
        int pos = suche(inhalt, trenner, 0);
        while (pos >= 0) {
            int anfang = pos + trenner.length;
            int naechster = suche(inhalt, trenner, anfang);
            if (naechster < 0 || inhalt.length >= anfang + 2 && inhalt[anfang] == '-' && inhalt[anfang + 1] == '-') {
                break;
            }
            int kopfEnde = suche(inhalt, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), anfang);
            if (kopfEnde < 0 || kopfEnde > naechster) {
                break;
            }
            Matcher name = NAME.matcher(new String(inhalt, anfang, kopfEnde - anfang, StandardCharsets.UTF_8));
            int ende = naechster >= 2 && inhalt[naechster - 2] == '\r' && inhalt[naechster - 1] == '\n' ? naechster - 2 : naechster;
            if (name.find()) {
                teile.put(name.group(1), Arrays.copyOfRange(inhalt, kopfEnde + 4, Math.max(kopfEnde + 4, ende)));
            }
            pos = naechster;
        }
        return teile;
    }

    private static int suche(byte[] inhalt, byte[] muster, int ab) {
        for (int i = ab; i <= inhalt.length - muster.length; i++) {
            int j = 0;
            while (j < muster.length && inhalt[i + j] == muster[j]) {
                j++;
            }
            if (j == muster.length) {
                return i;
            }
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("java UploadServer.java PORT ORDNER");
            System.exit(2);
        }
        UploadServer upload = starte(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Upload-Stand-in: http://127.0.0.1:" + upload.getPort() + "/upload, speichert in " + args[1]);
    }
}
