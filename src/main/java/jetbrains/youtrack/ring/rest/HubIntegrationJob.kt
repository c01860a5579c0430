/*
 * Wraps an optional Hub integration job for REST output, copying its name, description, running
 * flag and status once, at construction. Without a job, the id delegate falls back to a constant
 * and the init block leaves the other fields unset.
 */
package jetbrains.youtrack.ring.rest

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.ring.maintenance.HubIntegrationUserActionJob

open class HubIntegrationJob(@field:JsonIgnore final val job: HubIntegrationUserActionJob? = null) : DelegateProvider<HubIntegrationJob>() {

    override val id by readOnlyDelegate { job?.uuid ?: "" }
    open var name by string()
    open var description by string()
    open var running by boolean()
    open var status by string()

    init {
        // The copy is a snapshot, so later changes in the job's state don't show up in this
        // object.
        job?.let { job ->
            name = job.uiName
            description = job.uiDescription
            running = job.isRunning()
            status = job.status
        }
    }

    /**
     * The access check always passes, whatever the user.
     */
    override fun canAccess() = true
}
