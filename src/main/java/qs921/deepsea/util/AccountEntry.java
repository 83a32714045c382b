package qs921.deepsea.util;

/**
 * A saved account as the login drop-down lists it.
 */
public final class AccountEntry {
    /**
     * Both fields stay null until the caller fills them.
     */
    public String username;
    public String password;
}
