/*
 * Payload used for every pr event key except pr:deleted.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandalonePullRequestPayload : BitbucketStandaloneEventPayload() {
    lateinit var pullRequest: BitbucketStandalonePullRequest
}
