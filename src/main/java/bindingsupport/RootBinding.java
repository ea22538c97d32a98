package bindingsupport;

import androidx.viewbinding.ViewBinding;

/** A generated-style view binding: androidx's ViewBinding under the name the app's bindings use. */
public interface RootBinding extends ViewBinding {
}
