/*
 * Static helpers for device facts and for the pieces of the request signature. All time
 * conversions go through parseTime, both hashes go through one private digest routine, and several
 * public names are aliases that return the same result as another method. Every method builds its
 * own formatter or digest, so no state is shared between calls.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts and the pieces of the news APIs' request signature: times as
 * "yyyy-MM-dd HH:mm:ss" text, timestamps in milliseconds, an MD5 of the secret, a random nonce
 * and a SHA-1 over secret + nonce + timestamp.
 */
public class DeviceInfo {
    /**
     * Used both to format and to parse. A new SimpleDateFormat is made on every call, since an
     * instance of that class is not thread-safe.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String currentTime() {
        // Formats in the device's default time zone, with Locale.CHINA for the digits.
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
    }

    public static String getTimestamp() {
        return currentTime();
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; text that is already a number is returned as
     * it is, anything else gives the current time.
     */
    public static long parseTime(String time) {
        try {
            // parse reads from the start of the text and ignores trailing characters. A null time
            // throws a NullPointerException here, which is caught; the trim below then throws
            // again and gives the current time.
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            try {
                // Numeric text is taken as milliseconds: " 1500 " gives 1500.
                return Long.parseLong(time.trim());
            } catch (Exception e2) {
                // Any text that is neither a time nor a number gives the current time, so a caller
                // cannot tell it apart from a real value.
                return System.currentTimeMillis();
            }
        }
    }

    public static long toTimestamp(String time) {
        return parseTime(time);
    }

    public static long formatTime(String time) {
        return parseTime(time);
    }

    public static String toSeconds(String time) {
        // Integer division truncates, so 1999 ms gives "1".
        return String.valueOf(parseTime(time) / 1000);
    }

    /**
     * Seconds as "HH:mm:ss".
     */
    public static String formatDuration(long seconds) {
        // 3725 seconds gives 1, 125/60 = 2 and 5, so the result is "01:02:05". Hours do not wrap,
        // so 90000 gives "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String createNonce() {
        // With the dashes removed a UUID is 32 hex characters; the first 16 make the nonce.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    public static String getNonce() {
        return createNonce();
    }

    private static String digest(String algorithm, String text) {
        try {
            // The text is encoded as UTF-8, and each byte is masked to an unsigned value and
            // written as two lowercase hex digits: 32 characters for MD5 and 40 for SHA-1.
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, a null text included, gives "" instead of throwing.
            return "";
        }
    }

    public static String encode(String text) {
        return digest("MD5", text);
    }

    public static String hash(String text) {
        return encode(text);
    }

    public static String hashKey(String text) {
        return encode(text);
    }

    public static String sign(String text) {
        return digest("SHA-1", text);
    }

    public static String digest(String text) {
        return sign(text);
    }

    public static String getDeviceId(Context context) {
        return UserPrefs.getDeviceId(context);
    }

    public static String getDeviceCode(Context context) {
        return getDeviceId(context);
    }

    public static String getImei(Context context) {
        return getDeviceId(context);
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static String getDeviceType(Context context) {
        // The model name from Build; the context is not used.
        return Build.MODEL;
    }

    /**
     * The first non-loopback IPv4 address of the device, or "".
     */
    public static String getIp(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system returns them. The first
            // IPv4 address that is not loopback wins, and IPv6 addresses are skipped; any
            // exception during the walk ends in "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
