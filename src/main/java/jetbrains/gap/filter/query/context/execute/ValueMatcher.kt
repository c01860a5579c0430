/*
 * Holds a match result and an optional value captured with it. Equality and hashing ignore the
 * value of non-matching results, so every miss compares equal to NO_MATCH.
 */
package jetbrains.gap.filter.query.context.execute

open class ValueMatcher<T>(val matches: Boolean) {
    private var _value: T? = null

    constructor(matches: Boolean, value: T): this(matches) {
        _value = value
    }

    @Suppress("UNCHECKED_CAST")
    open val value: T
        get() = _value as T

    // The value only takes part in equality when the matcher matches.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValueMatcher<*>) return false
        if (matches != other.matches) return false
        if (matches && value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        var result = matches.hashCode()
        // Mirrors equals: a non-matching result hashes only its flag, so objects that are equal
        // also get equal hashes.
        result = 31 * result + (if (matches) _value?.hashCode() ?: 0 else 0)
        return result
    }

    companion object {
        val NO_MATCH: ValueMatcher<Any?> = ValueMatcher(false)
    }
}
