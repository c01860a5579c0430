/*
 * Serves GET for one entity. assertCanAccess runs the entity's own access check, then getEntity
 * returns doGet's result or answers 404.
 */
package jetbrains.gap.resource.components

import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource

interface EntityGetter<Type : Entity> : Resource<Type>, ReadEntityComponent<Type> {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun getEntity(): Entity {
        assertCanAccess()
        return doGet() ?: throw NotFoundException()
    }

    fun assertCanAccess() {
        // When doGet returns null, no check runs here, and getEntity then turns the null into
        // NotFoundException.
        doGet()?.assertAccess()
    }
}
