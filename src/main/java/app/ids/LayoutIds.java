package app.ids;

public abstract class LayoutIds {

    public static final int listLayout;
    public static final int itemLayout;
    /** The state views' layout (BaseViewProvider), pointing at the app's R. */
    public static final int item = com.chat.uikit.R.layout.state_views;

    static {
        listLayout = 2131558500;
        itemLayout = 2131558501;
    }

}
