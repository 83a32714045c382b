/*
 * Replaces the float button: any controller CertificationHelper holds is removed from its window
 * first, then a new one for this activity is stored there and shown.
 */
package qs921.deepsea.floatingView;

import android.app.Activity;

import qs921.deepsea.floatingView.certification.CertificationHelper;

/**
 * Puts the float button on the game's window after a login.
 */
public final class FloatViewManager {

    public static void requestShowFloatView(Activity activity) {
        if (CertificationHelper.getController() != null) {
            CertificationHelper.getController().removeAllWindow();
        }
        FloatViewController controller = new FloatViewController(activity);
        CertificationHelper.setController(controller);
        controller.show();
    }
}
