package qs921.deepsea.floatingView;

import android.widget.ImageView;
import android.widget.TextView;

import qs921.deepsea.login.AccountHistoryAdapter;

/**
 * The views of one row of the saved-account drop-down.
 */
public final class AccountViewHolder {
    public TextView accountText;
    public ImageView closeImage;

    /**
     * The adapter is not kept. The caller fills both views.
     */
    public AccountViewHolder(AccountHistoryAdapter adapter) {
    }
}
