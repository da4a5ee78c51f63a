/*
 * Records the id of each context-menu action before the EditText performs it.
 */
package com.ixrelin.sharebar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 记住最后一次长按菜单操作（如 android.R.id.paste）的 EditText，
 * 以便 TextWatcher 判断这次改动是不是粘贴
 */
public class MyEditText extends EditText {

    private int eid;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The id is stored before super runs, so a TextWatcher fired by a paste already sees
        // android.R.id.paste. It stays until the next menu action or a setEid call, so later typed
        // changes still see it unless it is reset.
        eid = id;
        return super.onTextContextMenuItem(id);
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }
}
