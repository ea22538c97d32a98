/*
 * Accepts a string that starts with any of the given prefixes; mask is passed to BaseFilter.
 */
package com.tencent.bugly.proguard;

/**
 *
 * Filter via item's prefixes
 */
public class PrefixFilter extends BaseFilter {

    public final String[] prefixes;
    public PrefixFilter(int mask, String... prefixes) {
        super(mask);
        this.prefixes = prefixes;
    }

    /**
     * With no prefixes everything is rejected; a null input throws NullPointerException at
     * startsWith.
     */
    @Override
    public boolean accept(String what) {
        for (String prefix : prefixes) {
            if (what.startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }
}
