/*
 * Accepts a target string only when it equals one of the given patterns under ObjectUtils.isEqual.
 * An empty pattern array accepts nothing, because the loop never runs and the method returns
 * false.
 */
package com.tencent.bugly.proguard;

public class StringArrayFilter extends BaseFilter {
    public final String[] patterns;

    public StringArrayFilter(int type, String... patterns) {
        super(type);
        this.patterns = patterns;
    }

    @Override
    public boolean accept(String target) {
        for (String pattern : this.patterns) {
            if (ObjectUtils.isEqual(pattern, target)) {
                return true;
            }
        }
        return false;
    }
}
