/*
 * Replaces emoji in server text with tokens and drops variation selectors, so the text can later
 * be rendered back as emoji images.
 */
package com.ixrelin.sharebar.utils;

import android.content.Context;

/**
 * 把服务器文字里的 emoji 字符换成表情标记（如 [e1f600]），再由 ParseEmojiMsgUtil.getExpressionString 显示成表情
 */
public class EmojiParser {

    private static EmojiParser instance;

    private EmojiParser() {
    }

    /**
     * A lazily created singleton; the context argument is not used, and the shared instance holds
     * no state.
     */
    public static synchronized EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    public String parseEmoji(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Walks the text by code point, not by char, so an emoji stored as a surrogate pair is
        // tested and replaced as one character; i advances by one or two chars to match.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            if (ParseEmojiMsgUtil.isEmoji(codePoint)) {
                sb.append(ParseEmojiMsgUtil.toToken(codePoint));
            } else if (codePoint != 0xFE0F) {//丢掉 emoji 后面的变体选择符
                sb.appendCodePoint(codePoint);
            }
        }
        return sb.toString();
    }
}
