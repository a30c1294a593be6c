package unnamed;

/**
 * Mainland mobile numbers: 11 digits starting with 1[3-9].
 */
public class PhoneValidator {

    public static boolean isValid(String phone) {
        // Whole-string match, so 13000000000 passes while a leading +86, spaces or a 12th digit
        // fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isValidPhone(String phone) {
        return isValid(phone);
    }
}
