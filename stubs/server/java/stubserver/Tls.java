package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The TLS end of the server's CONNECT tunnel, for the app's https hosts (the room service). At
 * server start the JDK's keytool makes a fresh key pair and a self-signed certificate for those
 * host names in a temporary folder (no key is kept in the tree), and a trust store holding only
 * that certificate: a test JVM names it in javax.net.ssl.trustStore (type PKCS12, password
 * {@link #PASSWORD}) so that its clients accept the server.
 */
final class Tls {
    static final String PASSWORD = "stubserver";

    final SSLContext context;
    final File trustStore;

    private Tls(SSLContext context, File trustStore) {
        this.context = context;
        this.trustStore = trustStore;
    }

    /** Makes the key and certificate for the given host names; null if keytool is not there or fails. */
    static Tls create(String... hosts) {
        try {
            File dir = java.nio.file.Files.createTempDirectory("stubserver-tls").toFile();
            File keys = new File(dir, "server.p12");
            StringBuilder san = new StringBuilder();
            for (String h : hosts) san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(h);
            String tool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            List<String> cmd = new ArrayList<>();
            for (String a : new String[]{tool, "-genkeypair", "-alias", "server", "-keyalg", "EC", "-keysize", "256",
                    "-sigalg", "SHA256withECDSA", "-validity", "3650", "-dname", "CN=" + hosts[0], "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD})
                cmd.add(a);
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = read(p.getInputStream());
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                StubServer.log("keytool failed, https through the proxy is off: " + out.trim());
                return null;
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);

            Certificate cert = ks.getCertificate("server");
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stubserver", cert);
            File trustFile = new File(dir, "trust.p12");
            try (OutputStream o = new FileOutputStream(trustFile)) {
                trust.store(o, PASSWORD.toCharArray());
            }
            keys.deleteOnExit();
            trustFile.deleteOnExit();
            dir.deleteOnExit();
            return new Tls(context, trustFile);
        } catch (Exception e) {
            StubServer.log("no TLS, https through the proxy is off: " + e);
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
