/*
 * One ref change inside a push payload.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

open class BitBucket20Changes {
    var new: BitBucket20ReferenceState? = null
    var old: BitBucket20ReferenceState? = null
    /**
     * Commits in the webhook; when truncated is true the list is not complete.
     */
    var commits: List<BitBucket20Commit> = emptyList()

    var truncated = false
}
