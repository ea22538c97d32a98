/*
 * Extras that can be edited and start with a copy of another instance's entries; get returns null
 * for a missing key or for one that was set to null.
 */
package viewmodel

public class MutableExtras(initialExtras: Extras = Extras.EmptyExtras) : Extras() {

    init {
        map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> get(key: Key<T>): T? = map[key] as? T

    public operator fun <T : Any> set(key: Key<T>, value: T?) {
        map[key] = value
    }
}
