/*
 * Reports whether a change processor's job is running and what message it shows, reading both live
 * from the progress state of the parent processor's entity, and lets callers refuse work while it
 * runs.
 */
package jetbrains.youtrack.integration.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import javax.ws.rs.WebApplicationException
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.integration.service.getProgressMessage
import jetbrains.youtrack.integration.service.getStateMessage
import jetbrains.youtrack.integration.service.progressStateHolder

open class ChangesProcessorProgress(@get:JsonIgnore val parent: ChangesProcessor? = null) : Entity() {
    override val id: String get() = "changesProcessorProgress"
    /**
     * A progress object built without a parent throws on the !! here, so only canAccess is usable
     * then.
     */
    open val running: Boolean get() = progressStateHolder.isRunning(parent!!.xdEntity)
    open val message: String? get() = if (running) getProgressMessage(parent!!.xdEntity) else getStateMessage(parent!!.xdEntity)

    /**
     * Throws HTTP 405 while the processor runs, so callers can refuse changes to a busy processor.
     */
    fun assertIdle() {
        if (running) {
            throw WebApplicationException(405)
        }
    }

    override fun canAccess(): Boolean {
        // With no parent, access is granted.
        return parent?.canAccess() ?: true
    }
}
