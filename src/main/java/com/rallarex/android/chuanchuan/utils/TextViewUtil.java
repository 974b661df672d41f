/*
 * Static text helpers: one recolors and/or resizes a character range of a TextView's current text,
 * the other shortens a count into a string with a W or KW suffix.
 */
package com.rallarex.android.chuanchuan.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextViewUtil {
    public static void initTextColorAndSize(TextView textView, int Color, int Size, int star, int end) {
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            // Building from toString() starts from plain characters, so any spans already on the
            // text are dropped; star and end must lie within the text length or setSpan throws.
            SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());

            // A value of 0 means leave that attribute unchanged.
            if (Color != 0) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color);
                builder.setSpan(colorSpan, star, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (Size != 0) {
                // size is in pixels
                builder.setSpan(new AbsoluteSizeSpan(Size), star, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(builder);
        }
    }

    /**
     * 数字转换
     * @param num
     * @return
     */
    public static String numTo (int num){
        String mNum;
        if (num < 10000) {
            mNum = num + "";
        } else if (num > 9999 && num < 10000000) {
            // Integer division truncates: 25000 gives "2W", and 9999999 gives "999W".
            mNum = num / 10000 + "W";
        } else {
            // Reached from 10000000 up: 12000000 gives "1KW".
            mNum = num / 10000000 + "KW";
        }
        return mNum;
    }
}
