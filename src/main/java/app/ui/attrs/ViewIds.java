/*
 * Two int id constants, for the title and subtitle views.
 */
package app.ui.attrs;

public abstract class ViewIds {
    public static final int subtitleId = 2131362567;
    public static final int titleId = 2131362566;
}
