/*
 * Singleton payload with no fields; JsonDeserializer.None turns off the custom deserializer
 * inherited from GogsWebhookPayload.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

@JsonDeserialize(using = JsonDeserializer.None::class)
object UnknownPayload: GogsWebhookPayload
