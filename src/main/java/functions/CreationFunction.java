package functions;

import kotlin.jvm.functions.Function1;

/** Kotlin's one-argument function under the name the kotlin-reflect copies implement. */
public interface CreationFunction extends Function1<Object, Object> {
}
