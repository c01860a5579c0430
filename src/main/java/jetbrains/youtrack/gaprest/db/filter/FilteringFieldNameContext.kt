/*
 * Resolves filter field names without regard to case. The fields are folded into a TreeMap keyed
 * by lower-cased name, and that map answers validity checks, value-context lookups and completion.
 * Completion takes the subMap from the lower-cased prefix up to that prefix plus Char.MAX_VALUE,
 * so "st" covers both "state" and "status".
 */
package jetbrains.youtrack.gaprest.db.filter

import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.filter.query.context.FieldNameContext
import jetbrains.gap.filter.query.context.NameContext
import jetbrains.gap.filter.query.context.NameOption
import jetbrains.youtrack.gaprest.db.filter.field.FilteringField
import java.util.SortedMap
import java.util.TreeMap

class FilteringFieldNameContext(fields: Sequence<FilteringField<Entity>>) : FieldNameContext {
    /**
     * When two fields share a lower-cased name, the later one in the sequence replaces the
     * earlier, because the fold assigns by key.
     */
    private val fieldMap = fields.toSortedMap { it.name }

    /**
     * An unknown name falls back to NameContext.DUMMY rather than null.
     */
    override fun getFieldValueContext(fieldName: String): NameContext = fieldMap[fieldName.toLowerCase()] ?: NameContext.DUMMY
    override fun isValid(name: String) = fieldMap.containsKey(name.toLowerCase())
    // all fields whose lower-cased name starts with the prefix
    override fun getNameOptions(prefix: String): Iterable<NameOption> = fieldMap.subMap(prefix.toLowerCase(), prefix.toLowerCase() + Char.MAX_VALUE).values.map { NameOption(it.name, it.description, 0, "fields", null) }

    /**
     * Unlike getFieldValueContext, this returns null for an unknown name.
     */
    fun getFilteringField(name: String) = fieldMap[name.toLowerCase()]
}

// keys are lower-cased, so lookups are case-insensitive
fun <T> Sequence<T>.toSortedMap(getKey: (T) -> String): SortedMap<String, T> = this.fold(TreeMap<String, T>()) { m, f -> m[getKey(f).toLowerCase()] = f
    m
}
