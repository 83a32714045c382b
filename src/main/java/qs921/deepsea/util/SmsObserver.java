/*
 * Reacts to inbox changes by reading only the newest message body and sending the first run of 4
 * to 8 digits to the handler as message 10000. The same handler is passed to the ContentObserver,
 * so onChange and the handling of the code both run on its looper.
 */
package qs921.deepsea.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox and hands the digits of the newest message's code to the handler as
 * message 10000.
 */
public final class SmsObserver extends ContentObserver {
    /**
     * Greedy and unanchored: "code 123456 ok" yields 123456, and twelve digits in a row yield the
     * first eight.
     */
    private static final Pattern CODE = Pattern.compile("\\d{4,8}");
    private final Context context;
    private final Handler handler;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc");
        // A null cursor, an empty inbox or a body with no such digit run sends nothing.
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                Matcher matcher = CODE.matcher(cursor.getString(0));
                if (matcher.find()) {
                    handler.sendMessage(Message.obtain(handler, 10000, matcher.group()));
                }
            }
        } finally {
            cursor.close();
        }
    }
}
