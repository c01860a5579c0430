package jetbrains.jetpass.hub2hub.conflicts.resolution

import jetbrains.jetpass.hub2hub.ResolutionType

/**
 * No decision yet: the user is to choose how the conflict is resolved.
 */
class AskConflictResolution(isDefault: Boolean) : AbstractConflictResolution(ResolutionType.ASK, isDefault)
