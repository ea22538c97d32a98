package app.functions;

/** The one-argument function ({@link functions.CreationFunction}) under the name app.descriptors imports. */
public interface CreationFunction extends functions.CreationFunction {
}
