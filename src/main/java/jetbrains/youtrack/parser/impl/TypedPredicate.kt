package jetbrains.youtrack.parser.impl

import jetbrains.youtrack.parser.api.IPredicate

/**
 * A predicate that rejects values of other classes and checks values of the given class with [doMatches].
 */
abstract class TypedPredicate<T>(private val clazz: Class<T>) : IPredicate {
    override fun matches(value: Any?): Boolean = clazz.isInstance(value) && doMatches(clazz.cast(value))

    abstract fun doMatches(value: T?): Boolean
}
