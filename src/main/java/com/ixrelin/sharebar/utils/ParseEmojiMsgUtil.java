/*
 * Converts between emoji characters and tokens of the form [e<hex>]. toToken makes a token from a
 * code point. getExpressionString keeps the token text but covers each emoji token with an
 * ImageSpan whose FaceDrawable draws the character, so text length and cursor positions stay those
 * of the token. convertToMsg1 replaces each emoji token with the real character. isEmoji decides
 * in both directions which code points count, and tokens outside its ranges stay plain text.
 */
package com.ixrelin.sharebar.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情的两种形式之间的转换：
 * 发给服务器的是 unicode 的 emoji 字符；显示和编辑时是表情标记 [e1f600]，标记上盖一个画出该表情的 ImageSpan
 */
public class ParseEmojiMsgUtil {

    /** 表情标记：[e + 小写十六进制码点 + ]，转小写后不变 */
    private static final Pattern FACE = Pattern.compile("\\[e([0-9a-f]{4,6})\\]");

    /** 是否是当作表情处理的字符 */
    static boolean isEmoji(int codePoint) {
        // Two ranges count: 0x2600 to 0x27BF and 0x1F300 to 0x1FAFF. For example, 0x2764 is in and
        // 0x00A9 is not.
        return (codePoint >= 0x1F300 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }

    /** 字符 → 表情标记 */
    static String toToken(int codePoint) {
        // toHexString gives lowercase hex with no leading zeros, so 0x1F600 gives "[e1f600]" and
        // 0x2764 gives "[e2764]". Every code point that isEmoji accepts has 4 or 5 hex digits, so
        // it matches FACE.
        return "[e" + Integer.toHexString(codePoint) + "]";
    }

    /**
     * 把文字中的表情标记显示成表情图片
     */
    public static SpannableString getExpressionString(Context context, String str) {
        SpannableString spannable = new SpannableString(str == null ? "" : str);
        Matcher m = FACE.matcher(spannable);
        while (m.find()) {
            // The pattern allows at most six hex digits, so the value always fits in an int.
            int codePoint = Integer.parseInt(m.group(1), 16);
            if (isEmoji(codePoint)) {
                // The span covers the whole token, from m.start() to m.end(), and the token
                // characters stay in the text underneath it.
                spannable.setSpan(new ImageSpan(new FaceDrawable(context, codePoint), ImageSpan.ALIGN_BOTTOM),
                        m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * 把输入框里的表情标记换回 unicode 字符，得到发给服务器的文字
     */
    public static String convertToMsg1(Editable text, Context context) {
        Matcher m = FACE.matcher(text.toString());
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int codePoint = Integer.parseInt(m.group(1), 16);
            // Character.toChars returns two chars for code points above 0xFFFF. Tokens outside the
            // emoji ranges are copied unchanged.
            String face = isEmoji(codePoint) ? new String(Character.toChars(codePoint)) : m.group();
            // quoteReplacement keeps any $ or \ in the inserted text literal; appendReplacement
            // would otherwise read them as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(face));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** 把一个 emoji 字符画成和文字一样大的图片 */
    static class FaceDrawable extends Drawable {
        private final String face;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FaceDrawable(Context context, int codePoint) {
            face = new String(Character.toChars(codePoint));
            // The drawable is a 20 dp square, and the glyph is drawn at 85% of that size so it
            // fits with a small margin.
            int size = MyUtils.dp2px(context, 20);
            paint.setTextSize(size * 0.85f);
            paint.setTextAlign(Paint.Align.CENTER);
            // ImageSpan sizes itself from these bounds, so they are set before the span is used.
            setBounds(0, 0, size, size);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so subtracting (ascent + descent) / 2 moves the baseline down
            // until the glyph's middle sits on the box center. For example, ascent -20 and descent
            // 5 put the baseline 7.5 px below center.
            canvas.drawText(face, b.exactCenterX(), b.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The glyph does not fill the whole box, so the drawable reports itself as
            // translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
