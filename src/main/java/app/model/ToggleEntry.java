/*
 * Immutable value holding a name and two flags. Equality and hashing both use all three fields, so
 * equal entries always hash alike.
 */
package app.model;

import apkmanager.stringen.v1.StringDecoder;

public class ToggleEntry {

    public final boolean enabled;
    public final String name;
    public final boolean selected;

    public ToggleEntry(String name, boolean enabled, boolean selected) {
        this.name = name;
        this.enabled = enabled;
        this.selected = selected;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        ToggleEntry toggleEntry = (ToggleEntry) other;
        if (this.enabled != toggleEntry.enabled || this.selected != toggleEntry.selected) {
            return false;
        }
        // The name is compared last, after the cheaper boolean checks; like hashCode, this assumes
        // name is non-null.
        return this.name.equals(toggleEntry.name);
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31: for name hash h, enabled true and selected false,
        // the result is (h*31+1)*31+0.
        return (((this.name.hashCode() * 31) + (this.enabled ? 1 : 0)) * 31) + (this.selected ? 1 : 0);
    }

    @Override
    public String toString() {
        // Joins StringDecoder label pieces with the fields in the order name, enabled, selected.
        return StringDecoder._se_v1("").intern() + this.name + StringDecoder._se_v1("").intern() + this.enabled + StringDecoder._se_v1("").intern() + this.selected;
    }
}
