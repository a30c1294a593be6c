package unnamed;

/** Called by PasswordView when the last digit has been entered. */
public interface OnFinishInputListener {
    /**
     * It passes no digits along.
     */
    void onFinishInput();
}
