/*
 * Holds one boolean flag that is set at construction and can then be read or replaced.
 */
package app.adapter;

public final class BoolHolder {

    private boolean checked;

    public BoolHolder(boolean checked) {
        this.checked = checked;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }
}
