/*
 * Pairs a branch with its repository, one for each pull request end.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

open class Bitbucket20PullRequestSource {
    lateinit var branch: BitBucket20Branch
    lateinit var repository: BitBucket20Repository
}
