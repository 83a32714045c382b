package qs921.deepsea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.ResourceUtil;

/**
 * Shows or hides a dialog's logo, user terms and mail entry as the server's init answer says.
 */
public final class LogoHelper {

    /**
     * A name missing from the app's resources or from this dialog's layout is skipped, so one
     * helper serves every dialog.
     */
    private static void show(Dialog dialog, Context context, String id, boolean visible) {
        View view = dialog.findViewById(ResourceUtil.getId(context, id));
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view takes no room in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void isShowLogo(Dialog dialog, Context context) {
        show(dialog, context, "tv_logo", GameConfig.showLogo);
    }

    /**
     * Without terms to show there is nothing to agree to, so the hidden box counts as ticked.
     */
    public static void isShowUserPro(Dialog dialog, Context context) {
        show(dialog, context, "reg_agree", GameConfig.showUserPro);
        show(dialog, context, "checkbox", GameConfig.showUserPro);
        CheckBox checkBox = (CheckBox) dialog.findViewById(ResourceUtil.getId(context, "checkbox"));
        // A visible box keeps whatever state the user gave it.
        if (checkBox != null && !GameConfig.showUserPro) {
            checkBox.setChecked(true);
        }
    }

    public static void isShowEmail(Dialog dialog, Context context) {
        show(dialog, context, "band_email", GameConfig.showEmail);
    }
}
