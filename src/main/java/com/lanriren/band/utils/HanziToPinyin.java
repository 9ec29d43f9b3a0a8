/*
 * Splits a string into tokens for sorting names. Each Han character becomes upper-case ASCII
 * pinyin through an ICU transliterator, runs of code points below 256 stay together as one Latin
 * token, and other characters pass through unchanged. A single shared instance holds the
 * transliterator, and get is synchronized so only one thread uses it at a time.
 */
package com.lanriren.band.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 汉字转拼音，用于好友按名字排序。
 * 拼音由系统自带的 ICU 转写（Han-Latin）得到，例如 "张三" 得到 ZHANG、SAN 两个拼音 token。
 */
public class HanziToPinyin {

    private static final int LATIN = 1;
    private static final int PINYIN = 2;
    private static final int UNKNOWN = 3;

    private static HanziToPinyin sInstance;

    private final Transliterator mTransliterator;

    public static class Token {
        /** 1 拉丁字符（含数字、符号），2 汉字拼音，3 无法转换的字符 */
        public int type;
        /** 原文 */
        public String source;
        /** 排序用的文本：拉丁字符为原文，汉字为大写拼音 */
        public String target;

        Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        // The chain converts Han to Latin, strips accents to plain ASCII and then upper-cases the
        // result, so tone marks disappear from the pinyin.
        mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    /**
     * 连续的拉丁字符合成一个 token，每个汉字一个 token，空白只用来分隔
     */
    public synchronized ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        // The loop steps by code point, so a character stored as a surrogate pair is handled as a
        // single character.
        for (int i = 0; i < input.length(); ) {
            int codePoint = input.codePointAt(i);
            String source = new String(Character.toChars(codePoint));
            i += Character.charCount(codePoint);
            // Whitespace ends the current Latin run and is itself dropped.
            if (Character.isWhitespace(codePoint)) {
                addLatin(tokens, latin);
            } else if (codePoint < 256) {
                latin.append(source);
            } else {
                // Any other character first flushes the pending Latin run, so token order follows
                // the input.
                addLatin(tokens, latin);
                if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                    String pinyin = mTransliterator.transliterate(source);
                    // When the transliterator returns its input unchanged, the character has no
                    // reading and falls through to an UNKNOWN token.
                    if (!pinyin.equals(source)) {
                        tokens.add(new Token(PINYIN, source, pinyin));
                        continue;
                    }
                }
                tokens.add(new Token(UNKNOWN, source, source));
            }
        }
        // Flushes a Latin run that is still pending at the end of the input.
        addLatin(tokens, latin);
        return tokens;
    }

    private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            tokens.add(new Token(LATIN, latin.toString(), latin.toString()));
            latin.setLength(0);
        }
    }
}
