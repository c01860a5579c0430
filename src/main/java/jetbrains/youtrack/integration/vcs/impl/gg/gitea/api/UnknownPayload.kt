/*
 * Singleton payload with a null secret; JsonDeserializer.None overrides the interface's
 * annotation, so GiteaPayloadDeserializer is not applied to this type.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

@JsonDeserialize(using = JsonDeserializer.None::class)
object UnknownPayload : GiteaWebhookPayload {
    override var secret: String? = null
}
