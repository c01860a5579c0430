/*
 * Declares the contract for handlers that take one hosting payload for a processor; asGitBranch
 * maps a branch name to a full ref, or null to an empty string.
 */
package jetbrains.youtrack.integration.vcs.impl

import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

interface VcsPayloadConsumer<PROCESSOR : XdVcsHostingChangesProcessor, PAYLOAD> {
    val vcsService: VcsHostingService<PROCESSOR, out VcsRestClient<PROCESSOR, *>>

    val processor: PROCESSOR

    fun consume(payload: PAYLOAD)

    fun String?.asGitBranch() = this?.let { "refs/heads/$it" } ?: ""

}
