package jetbrains.jetpass.core.lang

import kotlin.reflect.KProperty0

/**
 * Require given [condition] met on the given [value]
 *
 * @param value the value to check.
 * @param name the name of the value to show.
 * @param message message to show if value does not meet the condition.
 * @param condition condition to satisfy.
 *
 * @throws IllegalArgumentException if [value] does not meet the condition.
 */
fun <T> requireArgument(value: T, name: String? = null, message: String? = null, condition: (T) -> Boolean) {
    // The message lambda runs only when the condition fails, so the default text is built only for
    // a failing value; a null name prints as "null", and a given message replaces the default
    // wholly.
    require(condition(value)) { message ?: "Argument $name has illegal value [$value]" }
}

/**
 * Require given [value] to be not null
 *
 * @param value the value to check.
 * @param name the name of the value to show.
 * @param message message to show if value does not meet the condition.
 *
 * @throws IllegalArgumentException if [value] is null.
 */
fun <T> requireNotNull(value: T?, name: String? = null, message: String? = null) =
    requireArgument(value, name, message) { it != null }

/**
 * Require given [value] to be greater than or equal to zero
 *
 * @param value the value to check.
 * @param name the name of the value to show.
 *
 * @throws IllegalArgumentException if value is less than zero.
 */
fun requirePositiveOrZero(value: Number, name: String? = null) =
    requireArgument(
        value, name, "Argument${name?.let { " $name" } ?: ""} should be positive"
    ) { it.toDouble() >= 0 }

/**
 * Require given [value] to be greater than zero
 *
 * @param value the value to check.
 * @param name the name of the value to show.
 *
 * @throws IllegalArgumentException if value is less than or equal to zero.
 */
fun requirePositive(value: Number, name: String? = null) =
    requireArgument(value, name, "Argument${name?.let { " $name" } ?: ""} should be positive") { it.toDouble() > 0 }

/**
 * Require given [arg] property to met given [condition].
 *
 * @param arg the property to check.
 * @param message message to show if value does not meet the condition.
 * @param condition condition to satisfy.
 *
 * @throws IllegalArgumentException if [arg] does not met the condition.
 */
fun <T> requireProp(arg: KProperty0<T>, message: String? = null, condition: (T) -> Boolean) =
    requireArgument(arg.get(), arg.name, message, condition)

/**
 * Require given [arg] property to not be null.
 *
 * @param arg the property to check.
 * @param message message to show if value does not meet the condition.
 *
 * @throws IllegalArgumentException if [arg] is null.
 */
fun <T> requirePropNotNull(arg: KProperty0<T?>, message: String? = null) =
    requireNotNull(arg.get(), arg.name, message)

/**
 * Require given [arg] property to be greater than zero
 *
 * @param arg the property to check.
 *
 * @hide {@see requirePositive}
 */
fun <T : Number> requirePositive(arg: KProperty0<T>) = requirePositive(arg.get(), arg.name)
