/*
 * Keeps single selection across RadioButtons nested at any depth inside this layout. After
 * inflation, collect walks the child tree once, records each RadioButton and installs its own
 * check listener. When a button turns on, onButtonChecked unchecks the others, stores its id and
 * tells the listener. Buttons added after inflation are not tracked.
 */
package com.ixrelin.sharebar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A RadioGroup whose RadioButtons may sit in nested layouts (e.g. several rows): checking one
 * unchecks the others and tells the listener the checked id.
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private List<RadioButton> buttons = new ArrayList<>();
    private OnCheckedChangeListener listener;
    /**
     * NO_ID until a button is checked; after that it holds the id of the last button turned on.
     */
    private int checkedId = View.NO_ID;

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs once, after the XML children exist; nothing collects the buttons again later.
        collect(this);
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton rb = (RadioButton) child;
                buttons.add(rb);
                if (rb.isChecked()) {
                    // If the layout marks several buttons as checked, the last one found wins
                    // here, and the others stay checked until a change.
                    checkedId = rb.getId();
                }
                // This replaces any check listener set on the button earlier.
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // Unchecks are ignored, so the setChecked(false) calls in onButtonChecked
                        // do not recurse.
                        if (isChecked) {
                            onButtonChecked((RadioButton) button);
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    private void onButtonChecked(RadioButton checked) {
        for (RadioButton rb : buttons) {
            if (rb != checked && rb.isChecked()) {
                // Unchecking fires that button's own listener with false, which does nothing.
                rb.setChecked(false);
            }
        }
        checkedId = checked.getId();
        if (listener != null) {
            // The listener is called only when a button turns on, never for the buttons being
            // turned off.
            listener.onCheckedChanged(this, checkedId);
        }
    }
}
