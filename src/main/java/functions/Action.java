package functions;

import kotlin.jvm.functions.Function0;

/** Kotlin's no-argument function under the name the kotlin-reflect copies implement. */
public interface Action extends Function0<Object> {
}
