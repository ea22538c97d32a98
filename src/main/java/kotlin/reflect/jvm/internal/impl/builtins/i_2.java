package kotlin.reflect.jvm.internal.impl.builtins;

import kotlin.reflect.jvm.internal.impl.storage.StorageManager;

/** The built-ins app.descriptors' ProcessErrorChecker reads an operator's expected return type from. */
public abstract class i_2 extends KotlinBuiltIns {
    protected i_2(StorageManager storageManager) {
        super(storageManager);
    }
}
