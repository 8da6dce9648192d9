/*
 * Part of the stand-in for the app's own server (stubs/server), used by the tests and by the start
 * command; it is never compiled into the app. This class is the one place that lists the host names
 * the app calls, and writes what the build needs from that list:
 *   java server.Hosts hosts FILE          -> FILE holds one line "127.0.0.1 <every host> localhost"
 *                                            (the JVM reads it with -Djdk.net.hosts.file=FILE)
 *   java server.Hosts san                 -> prints "SAN=dns:HOST1,dns:HOST2,..." for keytool -ext
 *   java server.Hosts keystore FILE PASS  -> runs keytool -genkeypair for all hosts unless FILE exists
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Hosts {
    private Hosts() {
    }

    /**
     * Every host the app names (grep -rhoE "https?://[a-zA-Z0-9.-]+\.example" src/main/java), plus
     * XMPP_DOMAIN, the push domain the server hands out at login.
     */
    public static final String XMPP_DOMAIN = "im.dating.example";
    public static final String[] HOSTS = {
            "account.api.example", "api.dating-app.example", "api.example", "app.example",
            "cdn.api.example", "cdn.example", "file.app.example", "file.example", "files.example",
            "groupchat.backend.example", "images.example", "love.backend.example",
            "love.dating.example", "media.example", "passport.app.example",
            "passport.appserver.example", "passport.backend.example", "passport.dating.example",
            "passport.service.example", "rec.api.example", "res.backend.example",
            "res.dating.example", "service.example", "share.example", "stat.dating.example",
            "static.example", XMPP_DOMAIN,
    };

    /** The hosts file line: "127.0.0.1 host1 host2 ... localhost". */
    public static String hostsLine() {
        return "127.0.0.1 " + String.join(" ", HOSTS) + " localhost";
    }

    /** The value of keytool's -ext option: "SAN=dns:host1,...,dns:localhost,ip:127.0.0.1". */
    public static String san() {
        StringBuilder b = new StringBuilder("SAN=");
        for (String h : HOSTS) {
            b.append("dns:").append(h).append(',');
        }
        return b.append("dns:localhost,ip:127.0.0.1").toString();
    }

    public static void writeHostsFile(File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), (hostsLine() + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Makes a key pair for all hosts with the JDK's keytool unless the file is already there. */
    public static void ensureKeystore(File file, String password) throws IOException, InterruptedException {
        if (file.exists()) {
            return;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        List<String> cmd = new ArrayList<>(List.of(
                new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-keystore", file.getPath(), "-storepass", password, "-keypass", password,
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "3650",
                "-ext", san()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    public static void main(String[] args) throws Exception {
        String what = args.length > 0 ? args[0] : "";
        switch (what) {
            case "hosts":
                writeHostsFile(new File(args[1]));
                break;
            case "san":
                System.out.println(san());
                break;
            case "keystore":
                ensureKeystore(new File(args[1]), args.length > 2 ? args[2] : "changeit");
                break;
            default:
                System.err.println("usage: server.Hosts hosts FILE | san | keystore FILE [PASSWORD]");
                System.exit(2);
        }
    }
}
