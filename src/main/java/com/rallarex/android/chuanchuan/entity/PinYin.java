/*
 * Builds a key of uppercase initials by taking one character per non-whitespace character of the
 * name. Each character is first looked up in pinyin4j and otherwise falls back to Latin letters or
 * '#'.
 */
package com.rallarex.android.chuanchuan.entity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Description: 汉字转拼音首字母
 */
public class PinYin {

    /**
     * 取名字每个字的拼音首字母（大写），如 "张三" 为 "ZS"，"Tom" 为 "TOM"。
     * 字母以外的字符记为 "#"；名字为空时返回 "#"，所以结果至少有一个字符。
     */
    public static String getPinYin(String name) {
        StringBuilder key = new StringBuilder();
        if (name != null) {
            // Uppercase output without tone marks makes the first character of each reading a
            // plain letter.
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            // Trimming drops the outer blanks and the check below skips inner ones, so "张 三" still
            // yields "ZS".
            for (char c : name.trim().toCharArray()) {
                if (Character.isWhitespace(c)) {
                    continue;
                }
                String[] pinyins = null;
                try {
                    // pinyin4j returns null for characters with no Chinese reading, such as Latin
                    // letters and digits, which sends them to the branches below.
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
                // A character with several readings contributes only the initial of its first
                // reading.
                if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
                    key.append(pinyins[0].charAt(0));
                } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    key.append(Character.toUpperCase(c));
                } else {
                    // Digits and punctuation become '#', so "A1" gives "A#".
                    key.append('#');
                }
            }
        }
        // An all-whitespace name such as "  " also leaves the key empty and falls back to "#".
        return key.length() == 0 ? "#" : key.toString();
    }
}
