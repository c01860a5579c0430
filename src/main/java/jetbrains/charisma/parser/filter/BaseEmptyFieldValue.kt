package jetbrains.charisma.parser.filter

/**
 * The "no value" of a field, under the name the field gives its empty value.
 */
open class BaseEmptyFieldValue<T>(
        name: String,
        description: String?,
        shouldSuggest: Boolean = true
) : BaseFieldValue<T?>(null, name, description, 0, shouldSuggest)
