/*
 * Builds a mapping that fills a target object of type J from a source object of type I. At
 * construction it reflects over both classes. No-argument, non-void get/is methods of the source
 * become sourceGetters, and single-argument set methods of the target become targetSetters, each
 * keyed by a derived property name. Calls to map, mapScalar, mapVector, ignore and
 * selectByDefault, such as those inside a jsonSerializer init block, turn a setter reference into
 * its property name. They then record a lambda in fieldMapping or a name in
 * fieldsSelectedByDefault. The lambdas built by mapScalar and mapVector read manager only when
 * they run, so it must be assigned before that.
 */
package jetbrains.jetpass.rest.api.serialization.impl

import java.util.Calendar
import jetbrains.jetpass.rest.api.serialization.JSONSerializerManager
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery
import kotlin.reflect.KFunction
import kotlin.reflect.jvm.javaMethod

/**
 * Reified type parameters supply both Class objects, then init runs with the new serializer as
 * receiver so mapping calls can be written unqualified.
 */
inline fun <reified I : Any, reified J : Any> jsonSerializer(init: JSONSerializer<I, J>.() -> Unit): JSONSerializer<I, J> {
    val serializer = JSONSerializer(I::class.java, J::class.java)
    serializer.init()
    return serializer
}

open class JSONSerializer<I: Any, J : Any>(val sourceType: Class<I>, val targetType: Class<J>) {

    /**
     * Keyed by target property name in insertion order, and a later map or ignore for the same
     * name replaces the earlier lambda. Each lambda runs with the source as receiver and writes
     * into the given target.
     */
    val fieldMapping = LinkedHashMap<String, I.(J, FieldQuery) -> Unit>()
    /**
     * Starts with "id", so that field is selected by default even without any selectByDefault
     * call.
     */
    val fieldsSelectedByDefault: MutableSet<String> = mutableSetOf("id")
    lateinit var manager: JSONSerializerManager

    /**
     * Keyed by property name, for example getName gives "name" and isActive gives "active". A
     * method named just "get" yields an empty name, which the later filter drops.
     */
    val sourceGetters = sourceType.methods.asSequence().filter { it.returnType != Void.TYPE }
        .filter { it.parameterTypes.isEmpty() }
        .filter { it.name.startsWith("get") || it.name.startsWith("is") }
        .mapNotNull {
            val name = it.name
            if (name.startsWith("get")) {
                name.removePrefix("get").decapitalizeIfSecondLetterIsNotUppercase() to it
            }
            else if (name.startsWith("is")) {
                name.removePrefix("is").decapitalizeIfSecondLetterIsNotUppercase() to it
            }
            else {
                null
            }
        }
        .filter(JSONSerializerSourceGettersClosure5)
        .toMap()

    /**
     * Setters keyed by name with "set" removed. If two kept methods give the same name, toMap
     * keeps the last one seen.
     */
    val targetSetters = targetType.methods.asSequence().filter(JSONSerializerTargetSettersClosure)
        .filter(JSONSerializerTargetSettersClosure2)
        .filter(JSONSerializerTargetSettersClosure3)
        .filter(JSONSerializerTargetSettersClosure4)
        .map {
            it.name.removePrefix("set").decapitalizeIfSecondLetterIsNotUppercase() to it
        }
        .toMap()

    protected fun Class<*>.isJSONPrimitive() = when (this) {
        Boolean::class.javaObjectType -> true
        Boolean::class.javaPrimitiveType -> true
        Char::class.javaObjectType -> true
        Char::class.javaPrimitiveType -> true
        Byte::class.javaObjectType -> true
        Byte::class.javaPrimitiveType -> true
        Short::class.javaObjectType -> true
        Short::class.javaPrimitiveType -> true
        Int::class.javaObjectType -> true
        Int::class.javaPrimitiveType -> true
        Long::class.javaObjectType -> true
        Long::class.javaPrimitiveType -> true
        Float::class.javaObjectType -> true
        Float::class.javaPrimitiveType -> true
        Double::class.javaObjectType -> true
        Double::class.javaPrimitiveType -> true
        String::class.java -> true
        Calendar::class.java -> true
        else -> false
    }

    /**
     * The input has its prefix already removed: "URL" stays "URL" because its second letter is
     * uppercase, while "Name" becomes "name".
     */
    private fun String.decapitalizeIfSecondLetterIsNotUppercase() : String {
        return if (this.length >= 2 && this[1].isUpperCase()) {
            this
        }
        else {
            this.decapitalize()
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun collectFields() {
    }

    @Suppress("UNCHECKED_CAST")
    fun ignore(setter: KFunction<*>) {
        // A setter not found among targetSetters makes the call return without recording anything.
        // The stored lambda ignores both arguments, so the field is never written.
        val name = targetSetters.asSequence().firstOrNull { it.value == setter.javaMethod }?.key ?: return
        fieldMapping[name] = { _, _ -> }
    }

    @Suppress("UNCHECKED_CAST")
    fun selectByDefault(setter: KFunction<*>) {
        val name = targetSetters.asSequence().firstOrNull { it.value == setter.javaMethod }?.key ?: return
        fieldsSelectedByDefault += name
    }

    @Suppress("UNCHECKED_CAST")
    fun <FJ> map(setter: KFunction<*>, isSelectedByDefault: Boolean = false, transform: I.(FieldQuery) -> FJ?) {
        // The setter is invoked through a cast to an extension function on J. When transform
        // returns null the setter is not called and the target field stays untouched.
        val name = targetSetters.asSequence().firstOrNull { it.value == setter.javaMethod }?.key ?: return
        fieldMapping[name] = {
            target: J,
            fieldQuery: FieldQuery ->
                    transform(this, fieldQuery)?.let {
                        (setter as J.(FJ) -> Unit)(target, it)
                    }
                }
        if (isSelectedByDefault) {
            fieldsSelectedByDefault += name
        }
    }

    fun <FI> mapScalar(setter: KFunction<*>, isSelectedByDefault: Boolean = false, transform: I.() -> FI?) {
        // The transform result goes through manager with the same FieldQuery before reaching the
        // setter. A null result skips serialization and, through map, the setter too.
        map(setter, isSelectedByDefault) {
            val target = transform()
            if (target != null) {
                manager.serialize<Any, Any>(target, it)
            }
            else null
        }
    }

    fun <FI> mapVector(setter: KFunction<*>, isSelectedByDefault: Boolean = false, transform: I.(FieldQuery) -> Iterable<FI?>?) {
        map(setter, isSelectedByDefault) {
            val target = transform(it)
            // Unlike mapScalar, this transform receives the FieldQuery, and the whole non-null
            // iterable is handed to manager in one call.
            if (target != null) {
                manager.serialize<Any, Any>(target as Iterable<Any>, it)
            }
            else null
        }
    }

    override fun toString(): String {
        return "JSON serializer[$sourceType -> $targetType]"
    }
}
