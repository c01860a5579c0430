/*
 * A REST sub-resource for one Hub integration job. GET returns the wrapper snapshot it was built
 * with. POST checks that the user may update the application, submits the job to the runner, and
 * then lets the updater base finish the apply.
 */
package jetbrains.youtrack.ring.rest

import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityGetter
import jetbrains.gap.resource.components.EntityUpdater
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.ring.maintenance.HubIntegrationUserActionJob
import kotlin.reflect.KClass

class HubJobResource(private val jobEntity: HubIntegrationJob, val job: HubIntegrationUserActionJob) : EntityGetter<HubIntegrationJob>, EntityUpdater<HubIntegrationJob> {
    override val baseType: KClass<out HubIntegrationJob>
        get() = HubIntegrationJob::class

    override fun doGet(): HubIntegrationJob = jobEntity

    override fun doApply(entity: HubIntegrationJob): HubIntegrationJob {
        // The check runs before submission, so a user without ADMIN_UPDATE_APP gets an error and
        // the job never starts.
        assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP))
        // The job is submitted whatever the posted entity contains.
        hubIntegrationJobRunner.submitJob(job)
        return super.doApply(entity)
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    override fun getEntity(): Entity = super<EntityGetter>.getEntity()

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    override fun post(entity: Entity?): Entity = super<EntityUpdater>.post(entity)
}
