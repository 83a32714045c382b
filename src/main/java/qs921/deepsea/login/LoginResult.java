package qs921.deepsea.login;

/**
 * What the game gets from a login: the user's id and token, the login time and the name.
 */
public final class LoginResult {
    private String uid;
    private String time;
    private String token;
    private String name;

    /**
     * Only uid and token have setters. Time and name stay null unless the four-argument
     * constructor is used.
     */
    public LoginResult() {
    }

    /**
     * Arguments go in the order uid, time, token, name, not the order of the getters.
     */
    public LoginResult(String uid, String time, String token, String name) {
        this.uid = uid;
        this.time = time;
        this.token = token;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}
