/*
 * Stand-in for SwipeRevealLayout's ViewBinderHelper (com.chauthai.swipereveallayout 1.4.1, not
 * served here): keeps each list row's open or closed state by the row's id across recycling, and
 * can keep at most one row open.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) { this.openOnlyOne = openOnlyOne; }

    /** Shows the row of that id as it was left, and follows it being opened and closed. */
    public void bind(SwipeRevealLayout layout, String id) {
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.listener = null;
        layout.setOpen(openIds.contains(id));
        layout.listener = (row, open) -> {
            if (!open) {
                openIds.remove(id);
                return;
            }
            if (openOnlyOne) {
                for (Map.Entry<String, SwipeRevealLayout> other : layouts.entrySet()) {
                    if (!other.getKey().equals(id)) other.getValue().close(true);
                }
                openIds.clear();
            }
            openIds.add(id);
        };
    }
}
