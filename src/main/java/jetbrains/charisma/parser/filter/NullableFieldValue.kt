package jetbrains.charisma.parser.filter

/**
 * A value whose object may be missing (e.g. "current sprint" before a board is known).
 */
open class NullableFieldValue<T>(
        value: T?,
        name: String,
        description: String?,
        matchingStart: Int = 0,
        shouldSuggest: Boolean = true
) : BaseFieldValue<T?>(value, name, description, matchingStart, shouldSuggest)
