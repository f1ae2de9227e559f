package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocket;

/**
 * A small HTTP/1.1 server over a ServerSocket, one thread per connection. It takes origin-form and
 * absolute-form request targets (the latter is what a client sends to an HTTP proxy), bodies with
 * Content-Length or chunked, and parses x-www-form-urlencoded and multipart/form-data bodies. All
 * connection handling is in {@link #serve(Socket)}; a CONNECT request is handed to {@link #connect},
 * which answers TLS inside the tunnel.
 */
final class Http {

    /** One uploaded file part of a multipart body. */
    static final class Part {
        final String field, fileName, contentType;
        final byte[] bytes;

        Part(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A parsed request. Field names of the query and of the body end up together in {@link #params}. */
    static final class Req {
        String method, target, host, path, query;
        int port = 80;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** A parameter, or "" when it was not sent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int pInt(String name, int dflt) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        List<Part> filesNamed(String prefix) {
            List<Part> out = new ArrayList<>();
            for (Part f : files) if (f.field.startsWith(prefix)) out.add(f);
            return out;
        }
    }

    /** A reply. */
    static final class Res {
        int status = 200;
        String contentType = "text/plain; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        static Res of(int status, String contentType, byte[] body) {
            Res r = new Res();
            r.status = status;
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        static Res text(int status, String contentType, String text) {
            return of(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Handler {
        Res handle(Req req) throws Exception;
    }

    private final Handler handler;
    private ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-http");
        t.setDaemon(true);
        return t;
    });
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<>());

    Http(Handler handler) {
        this.handler = handler;
    }

    /** Binds on loopback (port 0 = a free port) and starts accepting. Returns the bound port. */
    int start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket s = serverSocket.accept();
                    open.add(s);
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed
                }
            }
        }, "stub-http-accept");
        t.setDaemon(true);
        t.start();
        return serverSocket.getLocalPort();
    }

    void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (open) {
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            open.clear();
        }
        pool.shutdownNow();
    }

    /** Serves one connection: requests one after another until either side closes. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            exchange(s, new BufferedInputStream(s.getInputStream()), s.getOutputStream(), false);
        } catch (IOException e) {
            // client went away
        } finally {
            open.remove(socket);
        }
    }

    /** Requests one after another on a connection (or inside a tunnel) until either side closes. */
    private void exchange(Socket s, InputStream in, OutputStream out, boolean tunnelled) throws IOException {
        while (true) {
            Req req = readRequest(in, out);
            if (req == null) return;
            if ("CONNECT".equals(req.method) && !tunnelled) {
                connect(req, s, in, out);
                return;
            }
            Res res;
            try {
                res = handler.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                res = Res.text(500, "text/plain; charset=utf-8", "server error: " + e);
            }
            boolean close = "close".equalsIgnoreCase(req.header("connection"));
            write(out, req, res, close);
            if (close) return;
        }
    }

    /** Answers TLS inside a CONNECT tunnel; none (or a null) = https through the proxy is not served. */
    volatile java.util.function.Supplier<Tls> tls;

    /**
     * HTTPS through the proxy: the tunnel is granted, the server answers TLS with its own
     * certificate for the host (see {@link Tls}) and serves the requests inside like any other,
     * by their Host header. Without a certificate the client is told 501.
     */
    private void connect(Req req, Socket s, InputStream in, OutputStream out) throws IOException {
        Tls t = tls == null ? null : tls.get();
        if (t == null) {
            out.write(("HTTP/1.1 501 Not Implemented\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        // The client waits for the 200 before its handshake, so normally nothing is buffered yet.
        byte[] early = readN(in, in.available());
        try (SSLSocket ssl = (SSLSocket) (early.length > 0
                ? t.context.getSocketFactory().createSocket(s, new ByteArrayInputStream(early), true)
                : t.context.getSocketFactory().createSocket(s, req.host, req.port, true))) {
            ssl.setUseClientMode(false);
            exchange(ssl, new BufferedInputStream(ssl.getInputStream()), ssl.getOutputStream(), true);
        }
    }

    private static void write(OutputStream out, Req req, Res res, boolean close) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(res.status).append(' ').append(reason(res.status)).append("\r\n");
        sb.append("Content-Type: ").append(res.contentType).append("\r\n");
        sb.append("Content-Length: ").append(res.body.length).append("\r\n");
        for (Map.Entry<String, String> h : res.headers.entrySet())
            sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        if (close) sb.append("Connection: close\r\n");
        sb.append("\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(req.method)) out.write(res.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 501: return "Not Implemented";
            // Status codes not listed here get a generic reason phrase in this stub: "Server
            // Error" for 500 and above, including 500 itself, and "Status" for the rest. HTTP/1.1
            // registers a phrase for each code instead, for example "Internal Server Error" for
            // 500 and "Found" for 302.
            default: return status >= 500 ? "Server Error" : "Status";
        }
    }

    // ------------------------------------------------------------------ parsing

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) throw new IOException("short body");
            off += r;
        }
        return buf;
    }

    static Req readRequest(InputStream in, OutputStream out) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) line = readLine(in);
        if (line == null) return null;
        String[] parts = line.split(" ");
        if (parts.length < 2) return null;
        Req req = new Req();
        req.method = parts[0].toUpperCase(Locale.ROOT);
        req.target = parts[1];
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int i = h.indexOf(':');
            if (i > 0) req.headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(req.header("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        // body
        String te = req.header("transfer-encoding");
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) break;
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi >= 0 ? size.substring(0, semi) : size).trim(), 16);
                if (n == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) { /* skip */ }
                    break;
                }
                b.write(readN(in, n));
                readLine(in);
            }
            req.body = b.toByteArray();
        } else if (req.header("content-length") != null) {
            req.body = readN(in, Integer.parseInt(req.header("content-length").trim()));
        }
        // target: absolute-form (through a proxy), authority-form (CONNECT) or origin-form
        String hostPort = req.header("host");
        String rest = req.target;
        if (req.method.equals("CONNECT")) {
            hostPort = req.target;
            rest = "/";
        } else if (rest.regionMatches(true, 0, "http://", 0, 7) || rest.regionMatches(true, 0, "https://", 0, 8)) {
            int start = rest.indexOf("//") + 2;
            int slash = rest.indexOf('/', start);
            int q = rest.indexOf('?', start);
            int end = slash < 0 ? (q < 0 ? rest.length() : q) : (q < 0 ? slash : Math.min(slash, q));
            hostPort = rest.substring(start, end);
            rest = rest.substring(end);
            if (!rest.startsWith("/")) rest = "/" + rest;
        }
        if (hostPort == null) hostPort = "";
        int colon = hostPort.lastIndexOf(':');
        if (colon > 0 && hostPort.indexOf(']') < colon) {
            req.host = hostPort.substring(0, colon);
            try {
                req.port = Integer.parseInt(hostPort.substring(colon + 1));
            } catch (NumberFormatException ignored) {
            }
        } else {
            req.host = hostPort;
        }
        req.host = req.host.toLowerCase(Locale.ROOT);
        int q = rest.indexOf('?');
        req.path = q < 0 ? rest : rest.substring(0, q);
        req.query = q < 0 ? "" : rest.substring(q + 1);
        parseForm(req.query, req.params);
        String ct = req.header("content-type");
        if (ct != null && req.body.length > 0) {
            String lower = ct.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            } else if (lower.startsWith("multipart/")) {
                parseMultipart(req, ct);
            }
        }
        return req;
    }

    static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = urlDecode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : urlDecode(pair.substring(i + 1));
            into.put(k, v);
        }
    }

    private static void parseMultipart(Req req, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9);
                if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
            }
        }
        if (boundary == null) return;
        byte[] body = req.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = null, fileName = null, type = "application/octet-stream";
            for (String hl : headers.split("\r\n")) {
                String lower = hl.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attr(hl, "name");
                    fileName = attr(hl, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = hl.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) req.files.add(new Part(name, fileName, type, content));
                else req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
