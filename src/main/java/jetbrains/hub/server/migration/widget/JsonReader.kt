/*
 * Null-tolerant map accessors: get and getList yield null, and set does nothing, when the types
 * don't match.
 */
package jetbrains.hub.server.migration.widget

operator fun Any?.get(name: String): Any? = (this as? Map<String, Any?>)?.get(name)

operator fun Any?.set(name: String, value: Any?) {
    (this as? MutableMap<String, Any?>)?.put(name, value)
}

fun Any?.getList(name: String): List<Any?>? = (get(name) as? List<Any?>)
