package qs921.deepsea.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

/**
 * The real-name dialog; CertificationHelper builds it and keeps its buttons here.
 */
public final class CertificationDialog extends Dialog {
    /**
     * Static, so each new dialog's buttons replace the last one's for every user of this class.
     */
    public static CertificationDialog dialog;
    public static Button completeButton;
    public static ImageView closeButton;

    public CertificationDialog(Context context, int theme) {
        super(context, theme);
    }
}
