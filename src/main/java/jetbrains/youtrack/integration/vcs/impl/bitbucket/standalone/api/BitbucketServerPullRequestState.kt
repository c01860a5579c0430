/*
 * Possible states of a pull request on Bitbucket Server.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

enum class BitbucketServerPullRequestState {
    OPEN,
    DECLINED,
    MERGED
}
