/*
 * Checks that a string has at least one letter and one digit and contains only ASCII letters and
 * digits.
 */
package unnamed;

public class PasswordValidator {

    public static boolean isAlphanumeric(String str) {
        int hasNumber = 0, hasWords = 0;
        for (int it = 0; it < str.length(); it++) {
            if (Character.isDigit(str.charAt(it)) == true) {
                hasNumber = 1;
            } else if (Character.isLetter(str.charAt(it)) == true) {
                hasWords = 1;
            }
        }
        // The regex rejects the empty string and any non-ASCII letter or digit that isDigit or
        // isLetter accepts, so "abc123" passes while "abc" and "ab1!" fail.
        if (hasNumber == 1 && hasWords == 1 && str.matches("^[a-zA-Z0-9]+$") == true) {
            return true;
        }
        return false;
    }
}
