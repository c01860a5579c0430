/*
 * Serves a collection property of a parent entity as a JSON list resource. It accepts query, $skip
 * and $top parameters and supports lookup of one element by id, leaving querying, paging and id
 * lookup to the SequenceGetter defaults. getAll supplies the raw elements from the property, and
 * applySecurity removes those the metadata filter rejects.
 */
package jetbrains.gap.resource.components.impl

import java.lang.reflect.InvocationTargetException
import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.gap.resource.toSequenceIfNeeded
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.javaType

interface FilteredSequenceGetter<ParentType : Entity, Type : Entity> : SequenceGetter<Type> {
    val parent: ParentType

    val property: KProperty1<ParentType, Collection<Type>>

    val meta: MetaData<ParentType, Collection<Type>>

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    override fun get(
        @QueryParam("query") query: String?,
        @QueryParam("\$skip") skip: Int?,
        @QueryParam("\$top") top: Int?
    ): List<Entity> {
        return super.get(query, skip, top)
    }

    /**
     * The {id} path segment selects a single element of the collection.
     */
    @Path("{id}")
    override fun getElementById(@PathParam("id") id: String): Any = super.getElementById(id)

    override fun elementNotFound(id: String) = super.elementNotFound(id)
    /**
     * The collection's element type is unwrapped by returnType, so a property declared as
     * List<Item> gives Item.
     */
    val baseType: KClass<out Type> get() = returnType<Type>(property.returnType.javaType)

    override fun filterAll(query: String?) = super.filterAll(query)

    override fun getAll(): Sequence<Type> {
        try {
            // The collection is turned into a Sequence for the inherited filtering and paging.
            // Exceptions from the getter are unwrapped as in the single-entity getter.
            return property.get(parent).toSequenceIfNeeded()
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

    override fun applySecurity(values: Sequence<Type>): Sequence<Type> {
        val filter = meta.filter
        // Sequence.filter is lazy, so the filter runs per element, with the parent as its first
        // argument, only as the sequence is consumed. Without a filter, every element is kept.
        return if (filter != null) values.filter { filter.invoke(parent, it) } else values
    }

    override val defaultTopValue: Int
        get() = super.defaultTopValue

    override fun assertAccess() = super.assertAccess()
}
