/*
 * Swallows the first Back press on the quick-login dialog while its canCancel flag is set, so Back
 * cannot close it before auto-login; other keys and repeats pass through.
 */
package deepsea.usercenter;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {

  private QuickLoginDialog owner;

  DialogKeyListener(QuickLoginDialog owner) {
    this.owner = owner;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && owner.canCancel)
    {
      return true;
    }
    return false;
  }
}
