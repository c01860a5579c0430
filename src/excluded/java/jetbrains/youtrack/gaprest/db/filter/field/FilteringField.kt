package jetbrains.youtrack.gaprest.db.filter.field

import jetbrains.gap.filter.query.context.NameContext

interface FilteringField<E : Any> : NameContext {
    override val name: String
    override val description: String? get() = null
    override val primary get() = false
    override val identity get() = false
    override val range: Boolean

    val fieldCases: Sequence<FilteringFieldValue<E>>

    fun filter(value: String): Iterable<E>
    /**
     * A name is valid if any case accepts it; with no cases nothing is valid.
     */
    override fun isValid(name: String): Boolean = fieldCases.any { it.isValid(name) }
    /**
     * Suggestions are concatenated in case order and are not deduplicated.
     */
    override fun getNameOptions(prefix: String) = fieldCases.flatMap { it.suggest(prefix) }.asIterable()
}
