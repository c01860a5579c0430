/*
 * Contract for a named filter field whose values come from a sequence of cases; by default a name
 * is valid if any case accepts it, and completion joins every case's suggestions.
 */
package jetbrains.youtrack.gaprest.db.filter.field

import jetbrains.gap.filter.query.context.NameContext

interface FilteringField<E : Any> : NameContext {
    val name: String
    val description: String? get() = null
    val primary get() = false
    val identity get() = false
    val range: Boolean

    val fieldCases: Sequence<FilteringFieldValue<E>>

    fun filter(value: String): Iterable<E>
    override fun isValid(name: String): Boolean = fieldCases.any { it.isValid(name) }
    override fun getNameOptions(prefix: String) = fieldCases.flatMap { it.suggest(prefix) }.asIterable()
}
