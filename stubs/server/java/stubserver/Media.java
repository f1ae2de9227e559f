package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

/**
 * Pictures and archives the server makes itself: PNGs drawn with java.awt (headless) for avatars,
 * covers, icons and the captcha, and zip files written by hand (stored entries), optionally with
 * the classic PKWARE password encryption.
 */
final class Media {
    private Media() {
    }

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    private static final Map<String, byte[]> cache = new LinkedHashMap<>();

    /** A PNG with a colour taken from the name and the name's last part written on it. */
    static synchronized byte[] picture(String name) {
        byte[] b = cache.get(name);
        if (b != null) return b;
        int w = 160, h = 160;
        if (name.startsWith("banner") || name.startsWith("ad")) {
            w = 360;
            h = 140;
        } else if (name.startsWith("grade") || name.startsWith("guizhu") || name.startsWith("guard")
                || name.startsWith("admin") || name.startsWith("fav") || name.startsWith("medal")) {
            w = 68;
            h = 28;
        }
        int hash = name.hashCode();
        Color bg = Color.getHSBColor(((hash >>> 8) & 0xff) / 255f, 0.45f, 0.9f);
        String label = name.replaceAll("\\.png$", "");
        label = label.substring(label.lastIndexOf('/') + 1);
        b = png(w, h, bg, label.length() > 14 ? label.substring(0, 14) : label, null);
        cache.put(name, b);
        return b;
    }

    /** The captcha: the code drawn over noise lines. */
    static byte[] captcha(String code) {
        return png(120, 44, new Color(235, 240, 250), code, new Random(code.hashCode()));
    }

    private static byte[] png(int w, int h, Color bg, String text, Random noise) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        if (noise != null) {
            g.setStroke(new BasicStroke(1.5f));
            for (int i = 0; i < 6; i++) {
                g.setColor(new Color(noise.nextInt(200), noise.nextInt(200), noise.nextInt(200)));
                g.drawLine(noise.nextInt(w), noise.nextInt(h), noise.nextInt(w), noise.nextInt(h));
            }
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
            for (int i = 0; i < text.length(); i++) {
                g.setColor(new Color(noise.nextInt(120), noise.nextInt(120), 60 + noise.nextInt(120)));
                g.drawString(String.valueOf(text.charAt(i)), 10 + i * 26, 32 + noise.nextInt(6) - 3);
            }
        } else {
            int size = Math.max(9, Math.min(h / 3, (int) (w * 1.6 / Math.max(1, text.length()))));
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            g.setColor(Color.WHITE);
            int tw = g.getFontMetrics().stringWidth(text);
            g.drawString(text, Math.max(2, (w - tw) / 2), h / 2 + size / 3);
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ zip

    /**
     * A zip of the given entries (name -> bytes; a name ending in "/" is a folder). Entries are
     * stored, not deflated. With a non-null password the files are encrypted with the traditional
     * PKWARE scheme ("ZipCrypto"), which the usual unzip tools and libraries read.
     */
    static byte[] zip(Map<String, byte[]> entries, String password) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream central = new ByteArrayOutputStream();
        Random rnd = new Random(42);
        int count = 0;
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            byte[] name = e.getKey().getBytes(StandardCharsets.UTF_8);
            byte[] data = e.getValue() == null ? new byte[0] : e.getValue();
            boolean dir = e.getKey().endsWith("/");
            CRC32 crc = new CRC32();
            crc.update(data);
            long crcValue = crc.getValue();
            boolean encrypt = password != null && !dir;
            byte[] stored = encrypt ? zipCrypto(data, password, crcValue, rnd) : data;
            int flags = (encrypt ? 1 : 0) | 0x800; // bit 11: UTF-8 names
            int offset = out.size();
            le32(out, 0x04034b50);
            le16(out, 20);
            le16(out, flags);
            le16(out, 0);          // stored
            le16(out, 0);          // time
            le16(out, 0x21);       // date 1980-01-01
            le32(out, crcValue);
            le32(out, stored.length);
            le32(out, data.length);
            le16(out, name.length);
            le16(out, 0);
            out.write(name, 0, name.length);
            out.write(stored, 0, stored.length);

            le32(central, 0x02014b50);
            le16(central, 20);
            le16(central, 20);
            le16(central, flags);
            le16(central, 0);
            le16(central, 0);
            le16(central, 0x21);
            le32(central, crcValue);
            le32(central, stored.length);
            le32(central, data.length);
            le16(central, name.length);
            le16(central, 0);
            le16(central, 0);
            le16(central, 0);
            le16(central, 0);
            le32(central, dir ? 0x10 : 0);
            le32(central, offset);
            central.write(name, 0, name.length);
            count++;
        }
        int cdOffset = out.size();
        byte[] cd = central.toByteArray();
        out.write(cd, 0, cd.length);
        le32(out, 0x06054b50);
        le16(out, 0);
        le16(out, 0);
        le16(out, count);
        le16(out, count);
        le32(out, cd.length);
        le32(out, cdOffset);
        le16(out, 0);
        return out.toByteArray();
    }

    private static void le16(ByteArrayOutputStream o, int v) {
        o.write(v & 0xff);
        o.write((v >>> 8) & 0xff);
    }

    private static void le32(ByteArrayOutputStream o, long v) {
        le16(o, (int) (v & 0xffff));
        le16(o, (int) ((v >>> 16) & 0xffff));
    }

    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
            CRC_TABLE[n] = c;
        }
    }

    private static byte[] zipCrypto(byte[] data, String password, long crc, Random rnd) {
        int[] keys = {0x12345678, 0x23456789, 0x34567890};
        for (byte b : password.getBytes(StandardCharsets.UTF_8)) updateKeys(keys, b & 0xff);
        byte[] header = new byte[12];
        rnd.nextBytes(header);
        header[11] = (byte) (crc >>> 24);
        byte[] out = new byte[12 + data.length];
        for (int i = 0; i < 12; i++) out[i] = encryptByte(keys, header[i] & 0xff);
        for (int i = 0; i < data.length; i++) out[12 + i] = encryptByte(keys, data[i] & 0xff);
        return out;
    }

    private static byte encryptByte(int[] keys, int plain) {
        int temp = (keys[2] | 2) & 0xffff;
        int k = ((temp * (temp ^ 1)) >>> 8) & 0xff;
        updateKeys(keys, plain);
        return (byte) (plain ^ k);
    }

    private static void updateKeys(int[] keys, int c) {
        keys[0] = (keys[0] >>> 8) ^ CRC_TABLE[(keys[0] ^ c) & 0xff];
        keys[1] = keys[1] + (keys[0] & 0xff);
        keys[1] = keys[1] * 134775813 + 1;
        keys[2] = (keys[2] >>> 8) ^ CRC_TABLE[(keys[2] ^ (keys[1] >>> 24)) & 0xff];
    }
}
