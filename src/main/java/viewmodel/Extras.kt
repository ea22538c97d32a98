package viewmodel

public abstract class Extras internal constructor() {
    internal val map: MutableMap<Key<*>, Any?> = mutableMapOf()

    public abstract operator fun <T : Any> get(key: Key<T>): T?

    /** The key for accessing data in [Extras]. */
    public interface Key<T : Any>

    /** Extras without any data. */
    public object EmptyExtras : Extras() {
        override fun <T : Any> get(key: Key<T>): T? = null
    }
}
