package unnamed;

/**
 * The form in which passwords are sent and kept: their MD5 in hex.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        // Always UTF-8, so a password hashes the same on every device.
        return HashUtils.md5Hex(password, "utf-8");
    }
}
