/*
 * Copies the username and password of the saved account at the clicked row into the login form's
 * two fields, then closes the account dropdown.
 */
package deepsea.usercenter;

import android.view.View;
import android.widget.AdapterView;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    private LoginFormDialog dialog;

    AccountItemClickListener(LoginFormDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes the adapter's accounts list directly, so the rows must match that list one
        // for one.
        dialog.userEdit.setText(dialog.accountAdapter.accounts.get(pos).username);
        dialog.pwdEdit.setText(dialog.accountAdapter.accounts.get(pos).password);
        dialog.hideAccountList();
    }

}
