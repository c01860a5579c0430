/*
 * Supplies the path segments shared by Gogs and Gitea links: "commit" for commits and "pulls" for
 * pull requests.
 */
package jetbrains.youtrack.integration.vcs.impl.gg

import jetbrains.youtrack.integration.vcs.impl.VcsHostingUrlProvider
import jetbrains.youtrack.integration.vcs.persistence.XdGogsChangesProcessor

open class BaseGogsUrlProvider<PROCESSOR: XdGogsChangesProcessor> : VcsHostingUrlProvider<PROCESSOR>() {
    override val commitPrefix = "commit"

    override val pullRequestPrefix = "pulls"
}
