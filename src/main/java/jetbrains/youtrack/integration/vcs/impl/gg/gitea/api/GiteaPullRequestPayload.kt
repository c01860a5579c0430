/*
 * Pull request event payload on the shared Gogs-style base; JsonDeserializer.None makes Jackson
 * bind it as a plain bean, and secret starts as null.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.BaseGGPullRequestPayload

@JsonDeserialize(using = JsonDeserializer.None::class)
open class GiteaPullRequestPayload : BaseGGPullRequestPayload<GiteaRepository, GiteaUser, GiteaPullRequest>(),
    GiteaWebhookPayload {

    override var secret: String? = null

}
