/*
 * Push event payload typed with Gitea commits and repository; JsonDeserializer.None makes Jackson
 * bind it as a plain bean, and secret starts as null.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.BaseGGPushPayload

@JsonDeserialize(using = JsonDeserializer.None::class)
open class GiteaPushPayload : BaseGGPushPayload<GiteaCommit, GiteaRepository>(), GiteaWebhookPayload {
    override var secret: String? = null
}
