/*
 * Single shared instance of the Gogs-style link settings, typed for Gitea processors.
 */
package jetbrains.youtrack.integration.vcs.impl.gg

import jetbrains.youtrack.integration.vcs.persistence.XdGiteaChangesProcessor

object GiteaUrlProvider : BaseGogsUrlProvider<XdGiteaChangesProcessor>()
