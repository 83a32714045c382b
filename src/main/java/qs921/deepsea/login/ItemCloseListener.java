/*
 * Handles the close icon on a saved-account row. It removes the account from the remembered
 * credentials, the local user table and the adapter's list, then refreshes the list.
 */
package qs921.deepsea.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import qs921.deepsea.util.AccountDbHelper;

final class ItemCloseListener implements View.OnClickListener {
    private AccountHistoryAdapter adapter;
    private int position;

    ItemCloseListener(AccountHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * The username is read before the list entry is removed; reversing that order would shift the
     * list so the wrong row is deleted, or an index error is thrown on the last row.
     */
    @Override
    public final void onClick(View v) {
        String name = adapter.accounts.get(position).username;
        SharedPreferences sp = adapter.context.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String sp_name = sp.getString("username", "");
        // Remembered login credentials are cleared only when the removed account is the one
        // currently saved; other saved accounts leave them untouched.
        if (name.equals(sp_name)) {
            edit.remove("username");
            edit.remove("password");
            edit.commit();
        }
        adapter.dbHelper = new AccountDbHelper(adapter.context);
        SQLiteDatabase db = adapter.dbHelper.getReadableDatabase();
        // A bound parameter is used, so usernames containing quotes are matched literally.
        db.execSQL("delete from user where name = ?", new Object[]{adapter.accounts.get(position).username});
        db.close();
        adapter.accounts.remove(position);
        // When the last account is removed, the login dialog's listText view is made visible.
        if (adapter.accounts.size() == 0) {
            adapter.loginDialog.listText.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
