/*
 * Builds a string of per characters, each drawn independently from base's 26 lowercase letters, 26
 * uppercase letters and 10 digits; a per of 0 or less gives an empty string.
 */
package unnamed;

import java.util.Random;

public class RandomStringGenerator {
    public static String randomString(Integer per) {

        Random random = new Random();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < per; i++) {

            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));

        }
        return sb.toString();

    }
    private static final String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
}
