/*
 * Event payload carrying the pull request that was deleted.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandaloneDeletePullRequestPayload : BitbucketStandaloneEventPayload() {
    lateinit var pullRequest: BitbucketStandalonePullRequest
}
