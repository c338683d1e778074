/*
 * Cleans strings from the server, where anyType{} marks an empty value, and converts numeric text
 * with a 0 fallback. Emoji conversion is passed straight to the FaceConversionUtil singleton.
 */
package com.hm.op.mf_app.Utils;

import android.content.Context;
import android.text.SpannableString;

/**
 * 字符串处理。
 */
public class StringUtils {

    /** 去掉服务端空值标记 anyType{} 和首尾空格；null 返回 "" */
    public static String removeAnyTypeStr(String str) {
        if (str == null) {
            return "";
        }
        // replace removes every occurrence, so "anyType{}" becomes "" and " 5 " becomes "5".
        return str.replace("anyType{}", "").trim();
    }

    /** 评分等数字文本转为数字；空或不是数字时为 0 */
    public static float toFloat(String str) {
        try {
            // Null and anyType{} both become "" here, which fails to parse and yields 0;
            // parseFloat also accepts forms such as "NaN" and "1e3".
            return Float.parseFloat(removeAnyTypeStr(str));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 文本中的表情代码转为表情图片 */
    public static SpannableString getExpressionString(Context context, String str) {
        return FaceConversionUtil.getInstace().getExpressionString(context, str);
    }
}
