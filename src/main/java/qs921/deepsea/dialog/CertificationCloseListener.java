/*
 * Closes the real-name dialog by calling dialogDismiss on the helper given at construction; it
 * keeps no other state.
 */
package qs921.deepsea.dialog;

import android.view.View;

import qs921.deepsea.floatingView.certification.CertificationHelper;

/**
 * Closes the real-name dialog.
 */
public final class CertificationCloseListener implements View.OnClickListener {
    private final CertificationHelper helper;

    public CertificationCloseListener(CertificationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.dialogDismiss();
    }
}
