/*
 * Describes a scripted primitive type and converts incoming script values to that type's boxed
 * Java class. typeName selects the Java class from customFieldsAccessControl on every access.
 * unwrap passes that class to coerce. Nested property lookups go through valueResolveUtil with no
 * project.
 */
package jetbrains.youtrack.scripts.wrappers.impl

import com.oracle.truffle.polyglot.PolyglotExposer
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.TypedValueResolver
import jetbrains.youtrack.scripts.wrappers.valueResolveUtil
import jetbrains.youtrack.scripts.ydata.customFieldsAccessControl

open class SimpleValueResolver(
    iterableWrapperFactory: IterableWrapperFactory?,
    override var typeName: String
) : ValueResolverImpl(iterableWrapperFactory), TypedValueResolver {

    /**
     * Throws IllegalArgumentException when typeName has no registered primitive type. unwrap fails
     * the same way for an unknown type with any non-null value.
     */
    override val type: Class<*>
        get() = customFieldsAccessControl.getPrimitive(typeName)?.getTypeClass()
            ?: throw IllegalArgumentException("No YPrimitiveType for $typeName")

    override val isPrimitive: Boolean
        get() = true

    override val isMultiple: Boolean
        get() = false

    /**
     * Null stays null without consulting type; any other value is coerced.
     */
    override fun unwrap(wrappedValue: Any?): Any? = wrappedValue?.let { coerce(type, it) }

    /**
     * Looks up properties of this primitive type by name, with a null project.
     */
    override fun resolveProperty(name: String): PropertyValueResolver? =
        valueResolveUtil.getPropertyValueResolver(iterableWrapperFactory, null, typeName, name)

    // Converts a script value to the boxed Java type of the primitive; failures are rethrown as guest exceptions
    private fun coerce(targetType: Class<*>?, sourceValue: Any?): Any? = try {
        if (targetType == null || sourceValue == null) {
            sourceValue
        } else {
            when {
                // Any value becomes its string form, so Boolean true becomes "true".
                targetType == String::class.java -> {
                    sourceValue.toString()
                }
                // Numbers are narrowed, so 3.9 becomes 3 and the Long 4294967297 becomes 1.
                // Strings are parsed, and "4.2" throws NumberFormatException, which the catch
                // below rethrows. Other values pass through unchanged, and the Long, Float and
                // Double branches follow the same pattern.
                targetType == Int::class.javaObjectType -> {
                    if (sourceValue is Number) {
                        sourceValue.toInt()
                    } else if (sourceValue is String) {
                        sourceValue.toInt()
                    } else {
                        sourceValue
                    }
                }
                targetType == Long::class.javaObjectType -> {
                    if (sourceValue is Number) {
                        sourceValue.toLong()
                    } else if (sourceValue is String) {
                        sourceValue.toLong()
                    } else {
                        sourceValue
                    }
                }
                targetType == Float::class.javaObjectType -> {
                    if (sourceValue is Number) {
                        sourceValue.toFloat()
                    } else if (sourceValue is String) {
                        sourceValue.toFloat()
                    } else {
                        sourceValue
                    }
                }
                targetType == Double::class.javaObjectType -> {
                    if (sourceValue is Number) {
                        sourceValue.toDouble()
                    } else if (sourceValue is String) {
                        sourceValue.toDouble()
                    } else {
                        sourceValue
                    }
                }
                else -> if (targetType.isAssignableFrom(sourceValue.javaClass)) sourceValue else sourceValue
            }
        }
    } catch (e: Exception) {
        throw PolyglotExposer.wrapGuestException(e)
    }
}
