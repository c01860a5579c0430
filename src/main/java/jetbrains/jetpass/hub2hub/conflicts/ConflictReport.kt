package jetbrains.jetpass.hub2hub.conflicts

import jetbrains.exodus.entitystore.EntityId
import jetbrains.jetpass.hub2hub.ResolutionType
import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer

/**
 * The conflicts found between the local and the imported database, by remote entity id.
 */
class ConflictReport(val executors: ExecutorsContainer, private val conflictMap: Map<EntityId, EntityConflict>) {

    val conflicts: Collection<EntityConflict> get() = conflictMap.values

    /**
     * True when every conflict has a resolution other than asking the user.
     */
    fun areAllResolved() = conflicts.all { it.resolution.let { resolution -> resolution != null && resolution.type != ResolutionType.ASK } }
}
