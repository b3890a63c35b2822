/*
 * Stand-in of ExpansionPanel (com.github.florent37.expansionpanel), which no registry here
 * serves: a section that shows its content when expanded and hides it when collapsed.
 */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class ExpansionLayout extends FrameLayout {
    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    private boolean expanded;
    private final List<Listener> listeners = new ArrayList<>();

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showContent();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The animated flag is ignored here; content switches visibility at once, unlike
     * ExpansionPanel, which animates the height when asked.
     */
    public void expand(boolean animated) {
        set(true);
    }

    public void collapse(boolean animated) {
        set(false);
    }

    public void toggle(boolean animated) {
        set(!expanded);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    private void set(boolean value) {
        if (expanded == value) return;
        expanded = value;
        showContent();
        for (Listener l : new ArrayList<>(listeners)) l.onExpansionChanged(this, value);
    }

    private void showContent() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
