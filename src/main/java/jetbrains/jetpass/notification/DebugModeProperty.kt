package jetbrains.jetpass.notification

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty

/**
 * A debug mode flag set as text, as settings files give it: "true" (any case) turns it on, anything
 * else off.
 */
class DebugModeProperty<T>(private val flag: KMutableProperty1<T, Boolean>) : ReadWriteProperty<T, String> {
    override fun getValue(thisRef: T, property: KProperty<*>): String = flag.get(thisRef).toString()

    override fun setValue(thisRef: T, property: KProperty<*>, value: String) = flag.set(thisRef, value.toBoolean())
}
