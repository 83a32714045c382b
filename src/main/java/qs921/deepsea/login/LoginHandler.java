/*
 * Lifecycle and login contract for a login method, implemented here by AccountLoginHandler.
 */
package qs921.deepsea.login;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import qs921.deepsea.sdk.callback.LoginCallback;

public interface LoginHandler {

    /**
     * The map carries method-specific inputs; AccountLoginHandler expects "uname", "pwd" and
     * "loginDialog".
     */
    void login(HashMap<String, Object> map, Context context, LoginCallback callback);

    void onStop();

    void onDestroy();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void logOut();
}
