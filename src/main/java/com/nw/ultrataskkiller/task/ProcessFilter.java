package com.nw.ultrataskkiller.task;

/**
 * 
 * Used to identify the type of process.
 *
 */
public final class ProcessFilter {

    /** Type bit of this application (1 user, 2 launchable system, 4 other) */
    private int level;

    public final void setLevel(int level) {
        this.level = level;
    }

    /**
     * @param query query whose type bits (multiple types can be OR'd) are tested
     * @return true if the type passes filter
     */
    public final boolean matches(FilterQuery query) {
        // always show on no filter
        if (query.type <= 0) {
            return true;
        }
        // Example: query 3 matches levels 1 and 2 but not 4. A level left at 0 never matches a
        // positive query.
        return ((query.type & level) != 0);
    }

}
