package jetbrains.jetpass.rest.api.serialization.impl

import java.util.Calendar
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

/**
 * Creates a serializer for the reified types [I] and [J] and configures it with [init].
 */
public inline fun <reified I : Any, reified J: I> inheritedSerializer(init: InheritedJSONSerializer<I, J>.() -> Unit): InheritedJSONSerializer<I, J> {
   return InheritedJSONSerializer<I, J>(I::class.java, J::class.java).apply(init)
}

/**
 * A serializer whose target type extends its source type: every target setter that has a source
 * getter of the same name is filled from it, unless a mapping was given for that field. Values of
 * JSON primitive types, and lists of them, are copied, other values are serialized by the manager.
 */
open class InheritedJSONSerializer<I : Any, J : I>(sourceType: Class<I>, targetType: Class<J>) : JSONSerializer<I, J>(sourceType, targetType) {
    @Suppress("UNCHECKED_CAST")
    override fun collectFields() {
        super.collectFields()
        for ((name, setter) in targetSetters) {
            if (name in fieldMapping) continue
            val getter = sourceGetters[name] ?: continue
            val parameterType = setter.parameterTypes[0]
            fieldMapping[name] = { target: J, fieldQuery: FieldQuery ->
                getter.invoke(this)?.let { value ->
                    val converted: Any? = when {
                        value.javaClass.isJSONPrimitive() || value is Calendar -> value
                        value is Iterable<*> && value.firstOrNull()?.javaClass?.isJSONPrimitive() == true -> value.toList()
                        value is Iterable<*> -> manager.serialize<Any, Any>(value as Iterable<Any>, fieldQuery).toList()
                        else -> manager.serialize<Any, Any>(value, fieldQuery)
                    }
                    if (converted == null || parameterType.isInstance(converted) || parameterType.isPrimitive) {
                        setter.invoke(target, converted)
                    }
                }
            }
        }
    }
}
