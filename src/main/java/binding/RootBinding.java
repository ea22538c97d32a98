package binding;

/** The app's view bindings' root type under its other name: {@link bindingsupport.RootBinding}. */
public interface RootBinding extends bindingsupport.RootBinding {
}
