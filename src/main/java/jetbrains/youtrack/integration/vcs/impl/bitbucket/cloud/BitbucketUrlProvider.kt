/*
 * Gives the generic hosting URL provider the Bitbucket path segments for commits and pull
 * requests, typed to Bitbucket processors.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud

import jetbrains.youtrack.integration.vcs.impl.VcsHostingUrlProvider
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor

object BitbucketUrlProvider: VcsHostingUrlProvider<XdBitBucketChangesProcessor>() {
    override val commitPrefix: String = "commits"
    override val pullRequestPrefix: String = "pull-requests"
}
