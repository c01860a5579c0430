package jetbrains.jetpass.hub2hub.conflicts.resolution

import jetbrains.exodus.entitystore.EntityId
import jetbrains.jetpass.hub2hub.ResolutionType
import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer

/**
 * The remote entity is imported as the local one it conflicts with.
 */
class MergeConflictResolution(
    val executors: ExecutorsContainer,
    val remoteId: EntityId,
    val localId: EntityId,
    isDefault: Boolean = true
) : AbstractConflictResolution(ResolutionType.MERGE, isDefault)
