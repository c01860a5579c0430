/*
 * Serves a collection. GET checks access at the resource level, filters by security and query,
 * then pages with $skip and $top. The {id} subpath finds one element the caller can see and
 * returns its per-element resource. getAll supplies the raw sequence, and filterAll and
 * applySecurity narrow it.
 */
package jetbrains.gap.resource.components

import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.WebApplicationException
import javax.ws.rs.core.MediaType

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.gap.resource.defaultSecurityFilter

interface SequenceGetter<Type : Entity> : Resource<Type> {

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get(@QueryParam("query") query: String?,
            @QueryParam("\$skip") skip: Int?,
            @QueryParam("\$top") top: Int?): List<Entity> {
        assertAccess()
        val filtered = filterAll(query)
        // With the default top of 42, skip=10 and no top gives elements 11 to 52. A zero or
        // negative skip is ignored, and a negative top removes the limit.
        return ((if (skip != null && skip > 0) filtered.drop(skip) else filtered)
                .run {
                    val effectiveTop = top ?: defaultTopValue
                    if (effectiveTop < 0) this else take(effectiveTop)
                })
                .toList()
    }

    val defaultTopValue: Int get() = DEFAULT_TOP

    @Path("{id}")
    fun getElementById(@PathParam("id") id: String): Any {
        // Searches the unfiltered getAll and checks canAccess separately, so an element the caller
        // may not see gives the same 404 as a missing one.
        return getAll().filter { it.id == id }.firstOrNull()?.let {
            if (it.canAccess()) {
                getElementResource(it)
            } else throw elementNotFound(id)
        } ?: throw elementNotFound(id)
    }

    fun elementNotFound(id: String): WebApplicationException = NotFoundException("Entity with id $id not found")

    /**
     * Override to provide a pre-security list of elements.
     * @see filterAll
     * @see applySecurity
     */
    fun getAll(): Sequence<Type>

    /**
     * Override filterAll to manage query params. Most commonly, try using
     * @see applySecurity
     */
    fun filterAll(query: String? = null): Sequence<Type> {
        return applySecurity(getAll())
    }

    /**
     * Override to provide element-based entities
     */
    fun getElementResource(element: Type): Any

    fun assertAccess() {}

    fun applySecurity(values: Sequence<Type>): Sequence<Type> = values.filter(defaultSecurityFilter)

    companion object{
        // Read once, when the companion initializes. A missing or non-numeric property falls back
        // to 42.
        private val DEFAULT_TOP =
                System.getProperty("jetbrains.gap.resource.defaultTop")?.toIntOrNull() ?: 42
    }
}
