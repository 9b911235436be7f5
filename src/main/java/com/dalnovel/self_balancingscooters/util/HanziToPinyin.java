package com.dalnovel.self_balancingscooters.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 汉字转拼音 through the platform's ICU transliterator. get() splits a text into tokens: one
 * token per Chinese character with its pinyin in upper case as target (type PINYIN), and runs of
 * anything else (type UNKNOWN, target = source). Spaces only separate.
 */
public class HanziToPinyin {
    private static HanziToPinyin sInstance;
    private final Transliterator mPinyinTransliterator;

    public static class Token {
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** The original text */
        public String source;
        /** Pinyin for PINYIN, otherwise the source */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        mPinyinTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                addToken(tokens, run);
                String han = String.valueOf(c);
                tokens.add(new Token(Token.PINYIN, han, mPinyinTransliterator.transliterate(han)));
            } else if (Character.isWhitespace(c)) {
                addToken(tokens, run);
            } else {
                run.append(c);
            }
        }
        addToken(tokens, run);
        return tokens;
    }

    private static void addToken(ArrayList<Token> tokens, StringBuilder run) {
        if (run.length() > 0) {
            tokens.add(new Token(Token.UNKNOWN, run.toString(), run.toString()));
            run.setLength(0);
        }
    }
}
