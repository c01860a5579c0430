package jetbrains.youtrack.notifications.durability

import jetbrains.exodus.core.execution.Job

/**
 * One run of a durability processor. Its id is the time the run was scheduled at (see
 * DurabilityJobProcessor.createDurabilityJob), which also names it in logs.
 */
abstract class DurabilityJob(val id: Long) : Job() {
    override fun getName(): String = "${super.getName()}[$id]"

    override fun toString() = name
}
