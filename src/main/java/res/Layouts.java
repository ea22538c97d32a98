package res;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class Layouts {
    private Layouts() {
    }

    public static final int confirmDialog = R.layout.confirm_dialog;
    public static final int contactList = R.layout.contact_list;
    public static final int searchList = R.layout.search_list;
}
