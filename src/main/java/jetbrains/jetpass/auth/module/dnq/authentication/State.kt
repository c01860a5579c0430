/*
 * Holds a login flow's parameters and flags plus an ordered attribute map. Attribute delegates let
 * subclasses declare typed properties stored in that map under their property names.
 */
package jetbrains.jetpass.auth.module.dnq.authentication

import java.net.URI

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class State(val authParameters: Map<String, String>, val isRememberMe: Boolean, val landingUri: URI, val isProxied: Boolean) {
    var proxyURI: URI? = null
    open val attributes = linkedMapOf<String, Any?>()

    class Attribute<V>(val default: () -> V) : ReadWriteProperty<State, V> {
        override fun getValue(thisRef: State, property: KProperty<*>): V {
            // A stored null reads back as default(), just like a missing key.
            return (thisRef.attributes[property.name] ?: default()) as V
        }

        override fun setValue(thisRef: State, property: KProperty<*>, value: V) {
            thisRef.attributes[property.name] = value
        }
    }
}
