/*
 * Pull request with head and base repositories; reading either before it is assigned throws.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.BaseGGPullRequest

open class GiteaPullRequest : BaseGGPullRequest<GiteaUser>() {

    lateinit var head: GiteaRepository

    lateinit var base: GiteaRepository
}
