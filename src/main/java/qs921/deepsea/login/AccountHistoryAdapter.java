/*
 * Backs the saved-account dropdown of the login form with a list of AccountEntry rows. Each row
 * shows a username and a close icon. The close icon gets an ItemCloseListener that reads and
 * changes this adapter's accounts, context, dbHelper and loginDialog fields directly, so those
 * fields are package-visible shared state.
 */
package qs921.deepsea.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import deepsea.usercenter.LoginFormDialog;
import qs921.deepsea.floatingView.AccountViewHolder;
import qs921.deepsea.util.AccountDbHelper;
import qs921.deepsea.util.AccountEntry;
import qs921.deepsea.util.ResourceUtil;

public final class AccountHistoryAdapter extends BaseAdapter {
    /**
     * Public and mutated in place by ItemCloseListener, so the list passed to the constructor is
     * the one that shrinks.
     */
    public ArrayList<AccountEntry> accounts;
    private LayoutInflater inflater = null;
    Context context;
    /**
     * Left unset here; ItemCloseListener assigns it when a row is removed.
     */
    AccountDbHelper dbHelper;
    LoginFormDialog loginDialog;

    public AccountHistoryAdapter(LoginFormDialog dialog, Context context, ArrayList<AccountEntry> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
        loginDialog = dialog;
    }

    @Override
    public final int getCount() {
        return this.accounts.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        // Standard view-holder reuse: inflate and cache the child views only for a new row,
        // otherwise take the holder from the recycled view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "nto_sh_list_item"), parent, false);
            holder = new AccountViewHolder(this);
            holder.accountText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "history_account"));
            holder.closeImage = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "item_close"));
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }
        // Set on every bind, not only on inflate, because a recycled row may now show a different
        // position and the listener captures the position by value.
        holder.closeImage.setOnClickListener(new ItemCloseListener(this, position));
        holder.accountText.setText(accounts.get(position).username);
        return convertView;
    }
}
