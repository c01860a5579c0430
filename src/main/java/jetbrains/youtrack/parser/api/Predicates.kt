@file:JvmName("Predicates")

package jetbrains.youtrack.parser.api

/**
 * The values that pass the predicate; all of them when there is none.
 */
fun <T> filterWith(values: Sequence<T>, predicate: IPredicate?): Sequence<T> =
    if (predicate == null) values else values.filter { predicate.matches(it) }

@JvmName("filterSequenceWith")
fun <T> Sequence<T>.filterWith(predicate: IPredicate?): Sequence<T> = filterWith(this, predicate)

/**
 * The valid values that pass the predicate.
 */
fun <T : ValidatableTreeValue?> Sequence<T>.filterValidWith(predicate: IPredicate?): Sequence<T> =
    filter { it != null && it.isValid }.filterWith(predicate)
