/*
 * Replaces bracketed emoji codes in text with drawable images. A lazily created singleton holds
 * the code-to-drawable table, loaded once from the emoji asset on first use. getExpressionString
 * always calls the loader first, finds each [code] with a regex and covers every code found in the
 * table with a 20dp ImageSpan.
 */
package com.hm.op.mf_app.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：assets/emoji 中每行 "代码,图片名"，如 "[微笑],emoji_1"。
 */
public class FaceConversionUtil {

    private static FaceConversionUtil instance;
    /**
     * Matches an opening bracket, one or more characters that are not brackets, then a closing
     * bracket; in "[[a]]" only "[a]" matches.
     */
    private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");
    /** 表情代码 → 图片资源 */
    private final Map<String, Integer> faces = new HashMap<String, Integer>();

    /**
     * Synchronized on the class so two threads can't each create an instance on first call.
     */
    public static synchronized FaceConversionUtil getInstace() {
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    /** 读取表情表 */
    public synchronized void getFileText(Context context) {
        // Loading is skipped once the table has entries; if the file yields no valid lines the
        // table stays empty and the file is read again on the next call.
        if (!faces.isEmpty()) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("emoji"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] item = line.split(",");
                // Lines without exactly one comma are skipped; a repeated code keeps the drawable
                // from its last line.
                if (item.length == 2) {
                    // getIdentifier returns 0 when no drawable has that name; the 0 is stored and
                    // later skipped.
                    faces.put(item[0].trim(), context.getResources().getIdentifier(item[1].trim(),
                            "drawable", context.getPackageName()));
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 文本中的表情代码换成表情图片 */
    public SpannableString getExpressionString(Context context, String str) {
        getFileText(context);
        SpannableString spannable = new SpannableString(str);
        Matcher m = FACE.matcher(str);
        // Scaled by screen density so emoji match 20dp: density 3.0 gives 60 pixels.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        while (m.find()) {
            Integer resId = faces.get(m.group());
            // Unknown codes and names that resolved to 0 leave the original text in place.
            if (resId != null && resId != 0) {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), m.start(), m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
