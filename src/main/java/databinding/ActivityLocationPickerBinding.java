/*
 * Collects the views of the location picker layout: buttons to locate, apply typed coordinates and
 * search, text inputs for a query and for latitude and longitude, a LinearLayout for search
 * results, address and status texts, and a WebView. inflate builds the tree and the constructor
 * resolves every id once into a final field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/activity_location_picker.xml. */
public final class ActivityLocationPickerBinding implements ViewBinding {
    /**
     * Kept as a plain View with no cast, so this binding accepts a root of any view class.
     */
    private final View root;
    /**
     * Declared as View, so the layout may use any view class for this control. Callers get only
     * View methods, such as setting a click listener.
     */
    public final View locateButton;
    public final View applyCoordinatesButton;
    public final View searchButton;
    public final EditText searchInput;
    public final LinearLayout searchResults;
    public final EditText latitudeInput;
    public final EditText longitudeInput;
    public final TextView addressText;
    public final TextView statusText;
    public final WebView webView;

    /**
     * Lookups return the first matching view in the tree, or null when the id is absent. Typed
     * fields throw ClassCastException if the found view has the wrong class.
     */
    private ActivityLocationPickerBinding(View root) {
        this.root = root;
        locateButton = root.findViewById(R.id.locateButton);
        applyCoordinatesButton = root.findViewById(R.id.applyCoordinatesButton);
        searchButton = root.findViewById(R.id.searchButton);
        searchInput = root.findViewById(R.id.searchInput);
        searchResults = root.findViewById(R.id.searchResults);
        latitudeInput = root.findViewById(R.id.latitudeInput);
        longitudeInput = root.findViewById(R.id.longitudeInput);
        addressText = root.findViewById(R.id.addressText);
        statusText = root.findViewById(R.id.statusText);
        webView = root.findViewById(R.id.webView);
    }

    /**
     * Inflates without a parent and without attaching, returning a fresh tree on each call.
     */
    public static ActivityLocationPickerBinding inflate(LayoutInflater inflater) {
        return new ActivityLocationPickerBinding(inflater.inflate(R.layout.activity_location_picker, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
