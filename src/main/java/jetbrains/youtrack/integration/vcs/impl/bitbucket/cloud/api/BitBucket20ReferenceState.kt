/*
 * Ref state before or after a push.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

open class BitBucket20ReferenceState {
    var name: String? = null
    var type: String? = null
    /**
     * Commit the ref points to; getCommits logs its hash.
     */
    var target: BitBucket20Commit? = null
}
