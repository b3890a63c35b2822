/*
 * Stand-in of ExpansionPanel (com.github.florent37.expansionpanel), which no registry here
 * serves: a group of sections of which, when asked, only one is open at a time.
 */
package com.github.florent37.expansionpanel.viewgroup;

import com.github.florent37.expansionpanel.ExpansionLayout;
import java.util.ArrayList;
import java.util.List;

public class ExpansionLayoutCollection {
    private final List<ExpansionLayout> layouts = new ArrayList<>();
    private boolean openOnlyOne = true;

    public ExpansionLayoutCollection add(ExpansionLayout layout) {
        layouts.add(layout);
        layout.addListener((changed, expanded) -> {
            if (expanded && openOnlyOne) {
                for (ExpansionLayout other : layouts) if (other != changed) other.collapse(true);
            }
        });
        return this;
    }

    public ExpansionLayoutCollection openOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
        return this;
    }
}
