/*
 * Ties filter values to a string property of one entity type. Matching runs an equality query and
 * completion runs a starts-with query, and each result passes through secure before use. By
 * default secure returns its input unchanged.
 */
package jetbrains.youtrack.gaprest.db.filter.field

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.PropertyEqual
import jetbrains.exodus.query.PropertyNotNull
import jetbrains.exodus.query.PropertyStartsWith
import jetbrains.exodus.query.QueryEngine
import jetbrains.gap.filter.query.context.NameOption
import kotlin.reflect.KProperty1

class StringPropertyFilteringFieldPattern<E: Any>(val queryEngine: QueryEngine, val entityType: String, val property: KProperty1<E, String>, val group: String, val secure: (Iterable<Entity>) -> Iterable<Entity> = { it: Iterable<Entity> -> it }) : FilteringFieldValuePattern<String?> {
    // The placeholder is the property's name, not one of its values.
    override val placeholder: String = property.name

    // matches is true only when the secured equality query finds an entity.
    override fun matcher(value: String?) = FilteringFieldValueMatcher<String?>(queryEngine.query(entityType, PropertyEqual(property.name, value)).let(secure).let {
        it.any()
    }, value)

    override fun suggest(prefix: String) : Sequence<NameOption> {
        // An empty prefix lists every entity whose property is set, in place of a starts-with
        // query.
        val result = (if (prefix.isEmpty()) queryEngine.query(entityType, PropertyNotNull(property.name)) else queryEngine.query(entityType, PropertyStartsWith(property.name, prefix))).let(secure)

        // Values are read back by property name and deduplicated, so many entities sharing one
        // value yield a single option in the given group.
        return result.asSequence().map { it.getProperty(property.name) as String }.distinct().map { NameOption(it, null, 0, group, null) }
    }
}
