package app.ids;

public abstract class LayoutIds {

    public static final int listLayout;
    public static final int itemLayout;

    static {
        listLayout = 2131558500;
        itemLayout = 2131558501;
    }

}
