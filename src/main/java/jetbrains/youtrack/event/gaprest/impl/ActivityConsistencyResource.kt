/*
 * Exposes an internal POST action for a single issue that records project-to-field activity
 * events. Only users holding ADMIN_UPDATE_APP are allowed to run it.
 */
package jetbrains.youtrack.event.gaprest.impl

import javax.ws.rs.ForbiddenException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.event.persistent.recordProjectToFieldEvents
import jetbrains.youtrack.gaprest.RestInternal

open class ActivityConsistencyResource(private val issue: XdIssue) {

    @Path("recordProjectToFieldEvents")
    @POST
    @RestInternal
    @Produces(MediaType.APPLICATION_JSON)
    fun recordProjectToFieldEvents(): Boolean {
        // Without the permission, the method throws a ForbiddenException rather than returning
        // false, so true is the only value a caller can ever receive.
        if (xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)) {
            recordProjectToFieldEvents(issue)
            return true
        } else {
            throw ForbiddenException("Do not have permission to update activities consistency")
        }
    }
}
