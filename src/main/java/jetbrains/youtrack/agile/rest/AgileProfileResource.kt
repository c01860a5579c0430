/*
 * Serves the logged-in user's agile profile as a singleton REST root at agileUserProfile. doGet
 * wraps whatever agileProfileService returns for the current user, and getEntity is resolved
 * inside a read-write transaction.
 */
package jetbrains.youtrack.agile.rest

import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.SingletonRootEntityResource
import jetbrains.youtrack.gaprest.filters.ReadWriteTransactional

@Path("agileUserProfile")
class AgileProfileResource : SingletonRootEntityResource<AgileUserProfile>, DelegateBasedSubResourceGetter<AgileUserProfile> {

    override val baseType get() = AgileUserProfile::class

    @ReadWriteTransactional
    override fun getEntity() =
            super.getEntity()

    override fun doGet() = AgileUserProfile(agileProfileService.getProfile(xdLoggedInUser))
}
