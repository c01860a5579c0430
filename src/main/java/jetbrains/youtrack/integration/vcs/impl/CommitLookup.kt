/*
 * Looks up one commit by its version string and maps it to a change DTO.
 */
package jetbrains.youtrack.integration.vcs.impl

import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO

interface CommitLookup<COMMIT> {
    fun findCommit(version: String): CommonChangeDTO?
}
