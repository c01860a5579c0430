/*
 * Common type for Gitea webhook bodies, each holding an optional secret; Jackson deserializes it
 * through GiteaPayloadDeserializer.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import com.fasterxml.jackson.databind.annotation.JsonDeserialize

@JsonDeserialize(using = GiteaPayloadDeserializer::class)
interface GiteaWebhookPayload {
    var secret: String?
}
