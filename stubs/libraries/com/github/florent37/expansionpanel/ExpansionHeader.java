/*
 * Stand-in of ExpansionPanel (com.github.florent37.expansionpanel), which no registry here
 * serves: the header of a section; a tap on it expands or collapses the ExpansionLayout that
 * follows it in its parent.
 */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ExpansionHeader extends FrameLayout {

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            ExpansionLayout layout = getExpansionLayout();
            if (layout != null) layout.toggle(true);
        });
    }

    public ExpansionLayout getExpansionLayout() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return null;
        for (int i = parent.indexOfChild(this) + 1; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ExpansionLayout) return (ExpansionLayout) parent.getChildAt(i);
        }
        return null;
    }
}
