/*
 * Serves GET /admin/systemuser, which returns every user flagged as a service or system user as a
 * SystemUserBean, ordered by login. The caller must be logged in and hold READ_USER before any
 * user is read, and @Transactional runs the whole call in a transaction.
 */
package jetbrains.youtrack.rest.user

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces

import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.XdDeletedUser
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.user.beans.SystemUserBean

import kotlinx.dnq.query.asSequence

import org.springframework.stereotype.Component

@Component
@Path("/admin/systemuser")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class AdminSystemUserResource : Resource {
    @GET
    fun get(): List<SystemUserBean> {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.READ_USER)
        XdDeletedUser.get().hashCode() // touches XdDeletedUser before the users are queried

        // The service/system filter runs over the loaded sequence rather than inside the query.
        // Sorting by login keeps the list order the same between calls.
        return XdUser.all().asSequence()
            .filter { it.isService || it.isSystem }
            .sortedBy { it.login }
            .map { SystemUserBean(it) }
            .toList()
    }
}
