package jetbrains.charisma.parser.filter

/**
 * A value that stands for one object (an entity, a date range, ...).
 */
open class EntityFieldValue<T>(
        value: T,
        name: String,
        description: String?,
        matchingStart: Int = 0,
        shouldSuggest: Boolean = true
) : BaseFieldValue<T>(value, name, description, matchingStart, shouldSuggest) {

    override fun equals(other: Any?): Boolean =
            this === other || other is EntityFieldValue<*> && other.javaClass == javaClass && other.value == value && other.name == name

    override fun hashCode(): Int = (value?.hashCode() ?: 0) * 31 + (name?.hashCode() ?: 0)
}
