// Stand-in for co.qz.uuu.qzdec, through which the code hides its strings: it hands every text back unchanged and decodes nothing.
package co.qz.uuu;

import android.content.Context;

public class qzdec {
    public static String qzOP(Context context, String text) {
        return text;
    }

    public static String qzOP2(Context context, String text) {
        return text;
    }

    public static String getCoinNum(Context context, String text) {
        return text;
    }

    public static String getEncCoinNum(Context context, String text) {
        return text;
    }
}
