/*
 * Serves user profile reads under /user: the current user, any user by login, and that user's
 * saved queries. The userByLogin transformer turns the path login into an XdUser. Both by-login
 * endpoints require a logged-in caller and pass assertCanReadProfile on that user before returning
 * data.
 */
package jetbrains.youtrack.rest.user

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.watchFolderService
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.security.basicSecurityCache
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.user.beans.Query
import jetbrains.youtrack.rest.user.beans.User
import kotlinx.dnq.query.asIterable

import org.springframework.stereotype.Component

@Component
@Path("/user")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class UserResource : Resource {
    @GET
    @Path("/current")
    fun getCurrent() = User(xdLoggedInUser)

    @GET
    @Path("/{user}")
    fun getUser(@Transformer("userByLogin") @PathParam("user") user: XdUser): User {
        IsLoggedInSecurityConstraint.check()
        assertCanReadProfile(user)
        return User(user)
    }

    @GET
    @Path("/{user}/filter")
    fun getUserFilter(@Transformer("userByLogin") @PathParam("user") user: XdUser): List<Query> {
        IsLoggedInSecurityConstraint.check()
        assertCanReadProfile(user)
        // Queries come in the order watchFolderService returns them, computed with
        // basicSecurityCache, and each one is wrapped in a Query bean.
        return watchFolderService.orderedQueriesOf(user, basicSecurityCache).asIterable().map {
            Query(it)
        }
    }
}
