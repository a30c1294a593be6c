package unnamed;

/**
 * Logs a handled error.
 */
public class ErrorReporter {

    public static void report(String message) {
        // This only logs; nothing is sent or rethrown.
        Logger2.error(message);
    }
}
