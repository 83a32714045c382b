/*
 * Builds an orange text button and adds it to the activity's decor view at the start edge, centred
 * vertically. A tap reads the entry list CertificationHelper holds, shows each entry's "title" in
 * a picker, and opens the picked entry's "url" with an ACTION_VIEW intent. show must follow
 * construction. removeAllWindow takes the button out again and does nothing if it was never added.
 */
package qs921.deepsea.floatingView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import qs921.deepsea.floatingView.certification.CertificationHelper;
import qs921.deepsea.util.ResourceUtil;

/**
 * A small button floating over the game's window; a tap lists the server's web entries and
 * opens the one picked.
 */
public final class FloatViewController implements View.OnClickListener {
    private final Activity activity;
    private final TextView button;

    /**
     * Package-private; FloatViewManager builds it and records it in CertificationHelper.
     */
    FloatViewController(Activity activity) {
        this.activity = activity;
        button = new TextView(activity);
        button.setText(ResourceUtil.getStringId(activity, "nto_sh_float_menu"));
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.rgb(255, 120, 0));
        button.setPadding(24, 16, 24, 16);
        button.setOnClickListener(this);
    }

    /**
     * The FrameLayout params carry the gravity that places the button on the decor view.
     */
    void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(button,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void removeAllWindow() {
        if (button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
    }

    @Override
    public void onClick(View v) {
        // The list is read at tap time, so entries set by a later InitRequester reply are seen.
        // titles and entries share indexes, which is how which maps back to an entry.
        final List<String> entries = CertificationHelper.getUrlList();
        String[] titles = new String[entries.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = CertificationHelper.getJsonData(entries.get(i)).get("title");
        }
        new AlertDialog.Builder(activity).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openEntry(activity, entries.get(which));
            }
        }).show();
    }

    /**
     * Opens a web entry of the server's list (its JSON text) in the browser.
     */
    public static void openEntry(Context context, String entry) {
        // Each open parses the entry again, and its "url" goes into an ACTION_VIEW intent, leaving
        // the system to pick the app that shows it.
        String url = CertificationHelper.getJsonData(entry).get("url");
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
