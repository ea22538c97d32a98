package a2;

/** The app's view bindings' root type under its other name: {@link bindingsupport.RootBinding}. */
public interface a_2 extends bindingsupport.RootBinding {
}
