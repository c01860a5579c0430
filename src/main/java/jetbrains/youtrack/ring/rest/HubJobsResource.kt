/*
 * Serves the Hub integration jobs held by the hubJobsContainer bean as a read-only JSON collection
 * under admin/hub/jobs. Listing and single-element lookup both assert ADMIN_READ_APP first, then
 * read the container's current job list; the listing sorts and wraps each job, and lookup matches
 * by uuid.
 */
package jetbrains.youtrack.ring.rest

import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException
import jetbrains.youtrack.ring.maintenance.HubIntegrationUserActionJob

import org.springframework.stereotype.Component

@Component
@Path("admin/hub/jobs")
@Produces(MediaType.APPLICATION_JSON)
class HubJobsResource : SequenceGetter<HubIntegrationJob> {

    /**
     * Fetched from the service locator on every access rather than kept in a field.
     */
    private val container: HubJobsContainer get() {
        return ServiceLocator.getBean("hubJobsContainer") as HubJobsContainer
    }

    override fun getAll(): Sequence<HubIntegrationJob> {
        assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP))
        return container.jobs.toSortedSet().map { job: HubIntegrationUserActionJob ->
            HubIntegrationJob(job)
        }.asSequence()
    }

    override fun getElementResource(element: HubIntegrationJob): Any {
        assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP))
        // An id that matches no job's uuid gives a localized bad-request error, never null.
        return container.jobs.find { it.uuid == element.id }?.let {
            HubJobResource(element, it)
        } ?: throw LocalizedBadRequestException("Resources.failed_to_locate_a_job_by_id", element.id)
    }

}
