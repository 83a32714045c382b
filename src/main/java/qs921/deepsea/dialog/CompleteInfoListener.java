/*
 * On click, closes the real-name dialog, then opens each server entry whose JSON "name" is
 * "realname" through FloatViewController.openEntry.
 */
package qs921.deepsea.dialog;

import android.view.View;

import qs921.deepsea.floatingView.FloatViewController;
import qs921.deepsea.floatingView.certification.CertificationHelper;

/**
 * Closes the real-name dialog and opens the server's real-name page.
 */
public final class CompleteInfoListener implements View.OnClickListener {
    private final CertificationHelper helper;

    public CompleteInfoListener(CertificationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.dialogDismiss();
        // Every match is opened, not only the first; with no match, only the dismiss happens.
        for (String entry : CertificationHelper.getUrlList()) {
            if ("realname".equals(CertificationHelper.getJsonData(entry).get("name"))) {
                FloatViewController.openEntry(helper.context, entry);
            }
        }
    }
}
