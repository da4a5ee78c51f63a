/*
 * Fills a panel supplied by the caller with an 8-column grid of the FACES emoji followed by one
 * delete cell, and turns taps into listener calls. A tap on a face builds its token with
 * ParseEmojiMsgUtil.toToken and passes the listener a SpannableString from getExpressionString,
 * ready to insert into an input. A tap on the delete cell calls onFaceDeleted. The listener is
 * read at tap time, so it may be set after construction; taps before that are ignored.
 */
package com.ixrelin.sharebar.utils;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：在页面给出的面板 View 里放一个表情格子，点表情回调 onFaceSelected（带表情图片的标记），点“删除”回调 onFaceDeleted
 */
public class SelectFaceHelper {

    /** 面板里的表情（unicode 码点） */
    private static final int[] FACES = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F607,
            0x1F608, 0x1F609, 0x1F60A, 0x1F60B, 0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F,
            0x1F610, 0x1F611, 0x1F612, 0x1F613, 0x1F614, 0x1F615, 0x1F616, 0x1F617,
            0x1F618, 0x1F619, 0x1F61A, 0x1F61B, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F61F,
            0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F624, 0x1F625, 0x1F626, 0x1F627,
            0x1F628, 0x1F629, 0x1F62A, 0x1F62B, 0x1F62C, 0x1F62D, 0x1F62E, 0x1F62F,
            0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F634, 0x1F635, 0x1F636, 0x1F637,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F339, 0x1F389};
    /**
     * This is the last grid cell; its position equals FACES.length.
     */
    private static final String DELETE = "删除";

    public interface OnFaceOprateListener {
        void onFaceSelected(SpannableString spanEmojiStr);

        void onFaceDeleted();
    }

    private final Context context;
    /**
     * Stays null until setFaceOpreateListener is called.
     */
    private OnFaceOprateListener mFaceOpreateListener;

    public SelectFaceHelper(final Context context, View toolView) {
        this.context = context;
        // 64 faces plus the delete cell make 65 items. With 8 columns that is 8 full rows and a
        // ninth row holding only the delete cell.
        final List<String> items = new ArrayList<>();
        for (int face : FACES) {
            // Cells show the characters themselves; Character.toChars makes a surrogate pair for
            // code points above 0xFFFF.
            items.add(new String(Character.toChars(face)));
        }
        items.add(DELETE);
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        // Resource id 0 is never inflated, because getView creates or reuses a TextView itself.
        grid.setAdapter(new ArrayAdapter<String>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A non-null convertView always comes from this getView, so the cast to TextView
                // holds.
                TextView tv = convertView != null ? (TextView) convertView : new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, MyUtils.dp2px(context, 6), 0, MyUtils.dp2px(context, 6));
                // The delete label at position FACES.length is drawn at 14 sp, smaller than the 24
                // sp faces.
                tv.setTextSize(position == FACES.length ? 14 : 24);
                tv.setText(getItem(position));
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFaceOpreateListener == null) {
                    return;
                }
                // Only the delete cell has position FACES.length; every other position indexes
                // FACES directly.
                if (position == FACES.length) {
                    mFaceOpreateListener.onFaceDeleted();
                } else {
                    String token = ParseEmojiMsgUtil.toToken(FACES[position]);
                    mFaceOpreateListener.onFaceSelected(ParseEmojiMsgUtil.getExpressionString(context, token));
                }
            }
        });
        // toolView must be a ViewGroup. Its existing children are removed so the grid fills it
        // alone.
        ViewGroup panel = (ViewGroup) toolView;
        panel.removeAllViews();
        panel.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setFaceOpreateListener(OnFaceOprateListener listener) {
        mFaceOpreateListener = listener;
    }
}
