package qs921.deepsea.util;

/**
 * Builds request texts the way ThirdPartyLogin builds its own: URL-encoded values joined with
 * ",", signed with the MD5 of the text and the key where asked.
 */
public final class ParamsUtil {
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    /**
     * Null groups are skipped and null values become "". For example, {"a b"}, null, {"x"} gives
     * "a+b,x". Signed, it gives "a+b,x," plus the MD5 of "a+b,x" and the key.
     */
    public static String getRegisterAndLoginParams(String[] first, String[] second,
            String[] third, boolean sign) {
        StringBuilder text = new StringBuilder();
        int count = 0;
        for (String[] values : new String[][]{first, second, third}) {
            if (values == null) {
                continue;
            }
            for (String value : values) {
                // URLEncoder turns a ',' inside a value into %2C, so the separator commas stay
                // unambiguous.
                if (count++ > 0) {
                    text.append(',');
                }
                text.append(Utils.toURLEncoded(value));
            }
        }
        // The signature covers the encoded text, not the raw values.
        return sign ? text + "," + Utils.getMD5(text + SIGN_KEY) : text.toString();
    }

    /**
     * The token is always the last value.
     */
    public static String getPhoneRegistParams(String[] first, String[] second, String token,
            boolean sign) {
        return getRegisterAndLoginParams(first, second, new String[]{token}, sign);
    }
}
