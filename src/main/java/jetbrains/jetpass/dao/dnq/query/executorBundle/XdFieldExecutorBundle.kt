/*
 * Registration helpers for filter-query fields, sorts and sub-queries over one entity type. Each
 * helper wraps a lambda in a Sort, XdFieldExecutor or XdTupleExecutor and hands it to the addSort,
 * addFieldExecutor or addTupleExecutor of the base bundle. The QueryExecutor picks bundles by
 * entityClass and calls the stored lambdas while it runs a parsed query.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.LinkNotNull
import jetbrains.gap.filter.query.context.execute.ConstValuePattern
import jetbrains.gap.filter.query.context.execute.ExecutableContextBundle
import jetbrains.gap.filter.query.context.execute.FieldExecutor
import jetbrains.gap.filter.query.context.execute.Sort
import jetbrains.gap.filter.query.context.execute.TupleExecutor
import jetbrains.gap.filter.query.context.execute.ValueMatcher
import jetbrains.gap.filter.query.context.execute.ValuePattern
import jetbrains.jetpass.dao.dnq.query.value.valueQueryFieldValuePattern
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.util.entityTypeOfOwner
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

/**
 * The fields, sub-queries and sorts of the filter queries over the entities of [entityType]: each
 * field value selects a query of entities, which the query executor joins as the query says.
 */
abstract class XdFieldExecutorBundle<XD : XdEntity>(val entityType: XdEntityType<XD>) : ExecutableContextBundle<XdQuery<XD>>() {
    /**
     * The QueryExecutor compares this class with the entity class, and then with each superclass
     * in turn, to choose the bundles for an entity type.
     */
    val entityClass: Class<*> get() = entityType.entityClass

    fun sort(property: KProperty1<XD, Comparable<*>?>, fieldName: String = property.name, ascending: Boolean = true) {
        addSort(fieldName, object : Sort<XdQuery<XD>> {
            // When asc is null, the direction set at registration applies. For example, after
            // sort(XdProject::key), a sort by key with asc = null orders ascending.
            override fun sort(input: XdQuery<XD>, asc: Boolean?) = input.sortedBy(property, asc ?: ascending)
        })
    }

    /**
     * Sorts by a property of the entity that [link] leads to.
     */
    fun <L : XdEntity> sort(link: KProperty1<XD, L?>, property: KProperty1<L, Comparable<*>?>, fieldName: String = link.name, ascending: Boolean = true) {
        addSort(fieldName, object : Sort<XdQuery<XD>> {
            // The sort goes through the link: entities are ordered by the property of the entity
            // they link to, with the same null-means-default rule for asc.
            override fun sort(input: XdQuery<XD>, asc: Boolean?) = input.sortedBy(link, property, asc ?: ascending)
        })
    }

    fun <V> query(field: String, valuePattern: ValuePattern<V>, description: String, hidden: Boolean = false, fn: (V) -> XdQuery<XD>) {
        // The value pattern decides which texts match and turns each match into a V before fn
        // runs. Registering another executor under the same field name is how a field takes
        // several value kinds.
        addFieldExecutor(field, XdFieldExecutor(valuePattern, description, hidden, fn))
    }

    /**
     * Keeps hidden = false while still letting the caller pass fn as a trailing lambda.
     */
    fun <V> query(field: String, valuePattern: ValuePattern<V>, description: String, fn: (V) -> XdQuery<XD>) =
        query(field, valuePattern, description, false, fn)

    /**
     * A field that takes the one value [value] (e.g. `is: banned`).
     */
    fun queryConst(field: String, value: String, description: String, hidden: Boolean = false, fn: () -> XdQuery<XD>) {
        // The field takes only the literal value, and fn ignores the matched value. The
        // description serves both the pattern and the field.
        query(field, ConstValuePattern(value, description, hidden), description, hidden) { fn() }
    }

    /**
     * The given name becomes the value of the `is` field. For example, queryIs("enabled", …)
     * registers `is: enabled`.
     */
    fun queryIs(field: String, description: String, hidden: Boolean = false, fn: () -> XdQuery<XD>) =
        queryConst(IS, field, description, hidden, fn)

    /**
     * Same as queryIs, for the `has` field: queryHas("email", …) registers `has: email`.
     */
    fun queryHas(field: String, description: String, hidden: Boolean = false, fn: () -> XdQuery<XD>) =
        queryConst(HAS, field, description, hidden, fn)

    /**
     * `id: <uuid>`: the entity with the id.
     */
    @Suppress("UNCHECKED_CAST")
    fun queryUUID(type: XdUUIDObjectNaturalEntityType<*>, description: String) {
        // valueQueryFieldValuePattern accepts any non-empty text, so a malformed id still matches
        // and simply selects nothing. The cast to XdQuery<XD> is unchecked.
        query("id", valueQueryFieldValuePattern, "$description with the given ID") { type.query(XdUUIDObject::uuid eq it) as XdQuery<XD> }
    }

    fun <T : XD, V : Comparable<*>> queryPropertyEquals(property: KProperty1<T, V?>, pattern: ValuePattern<V>, description: String, uiFieldName: String = property.name) {
        // entityTypeOfOwner queries the type that declares the property, which may be a subtype T
        // of XD. The result then holds only T entities.
        query(uiFieldName, pattern, description) { property.entityTypeOfOwner().all().query(property eq it) }
    }

    fun <T : XD, L : XdEntity> queryLinkEquals(property: KProperty1<T, L?>, pattern: ValuePattern<out L>, description: String, propertyName: String = property.name) {
        // The pattern resolves the text to an entity, and the query compares the link with that
        // entity.
        query(propertyName, pattern, description) { property.entityTypeOfOwner().all().query(property eq it) }
    }

    /**
     * `has: <field>`: the entities with a value of the property.
     */
    fun <T : XD> queryHasProperty(property: KProperty1<T, Comparable<*>?>, description: String, uiFieldName: String = property.name) {
        // Selects the owner-type entities where the property is set (not null).
        queryHas(uiFieldName, description) { property.entityTypeOfOwner().all().query(property ne null) }
    }

    fun <T : XD> queryHasLink(property: KProperty1<T, XdEntity?>, description: String, uiFieldName: String = property.name) {
        // Same as queryHasProperty, for a to-one link that points to an entity.
        queryHas(uiFieldName, description) { property.entityTypeOfOwner().all().query(property ne null) }
    }

    /**
     * `has: <field>`: the entities whose to-many link holds an entity at least.
     */
    fun <T : XD> queryHasAny(property: KProperty1<T, XdQuery<*>>, description: String, uiFieldName: String = property.name) {
        queryHas(uiFieldName, description) {
            val type = property.entityTypeOfOwner()
            // A to-many link is tested with an Exodus LinkNotNull condition, which needs the
            // link's database name within the owner type.
            type.all().query(LinkNotNull(property.getDBName(type)))
        }
    }

    /**
     * A sub-query `name(field1: value)`.
     */
    fun <V> tuple(name: String, description: String, field1: Pair<String, ValuePattern<V>>, hidden: Boolean = false, fn: (V) -> XdQuery<XD>) {
        // The executor passes the values in the order of the fields list, so index 0 is field1.
        // The cast to V is unchecked.
        addTupleExecutor(name, XdTupleExecutor(description, hidden, listOf(field1)) { fn(it[0] as V) })
    }

    /**
     * A sub-query `name(field1: value1, field2: value2)`.
     */
    fun <V, W> tuple(
        name: String, description: String, field1: Pair<String, ValuePattern<V>>, field2: Pair<String, ValuePattern<W>>,
        hidden: Boolean = false, fn: (V, W) -> XdQuery<XD>
    ) {
        // Index 0 belongs to field1 and index 1 to field2, following the listOf order.
        addTupleExecutor(name, XdTupleExecutor(description, hidden, listOf(field1, field2)) { fn(it[0] as V, it[1] as W) })
    }

    /**
     * The union of the queries that [getByPermission] gives for each of the permissions.
     */
    fun <E : XdEntity> distinctUnionForPermissions(permissions: List<XdPermission>, entityType: XdEntityType<E>, getByPermission: (XdPermission) -> XdQuery<E>): XdQuery<E> =
        permissions.distinctUnionForPermissions(entityType, getByPermission)

    /**
     * Adapts a registered lambda to the FieldExecutor interface, exposing the pattern and the
     * hidden flag.
     */
    private class XdFieldExecutor<V, R>(
        override val pattern: ValuePattern<V>,
        val description: String,
        override val hidden: Boolean,
        private val fn: (V) -> R
    ) : FieldExecutor<V, R> {
        override fun execute(value: V): R = fn(value)
    }

    private class XdTupleExecutor<R>(
        val description: String,
        override val hidden: Boolean,
        private val fields: List<Pair<String, ValuePattern<*>>>,
        private val fn: (List<Any?>) -> R
    ) : TupleExecutor<R> {
        /**
         * Pattern keys are stored in lowercase, so `Project` is registered as `project`.
         */
        override val patterns: Map<String, ValuePattern<*>> = fields.associate { it.first.lowercase() to it.second }

        /**
         * For each declared field, it looks up the exact name first and then the lowercase name. A
         * field with no matcher yields null at its index, and fn receives that null.
         */
        override fun execute(matchers: Map<String, ValueMatcher<*>>): R? =
            fn(fields.map { (name, _) -> (matchers[name] ?: matchers[name.lowercase()])?.value })
    }

    companion object {
        /**
         * The field name under which queryIs registers its constant values.
         */
        const val IS = "is"
        /**
         * The field name under which queryHas and the has-helpers register their values.
         */
        const val HAS = "has"
    }
}
