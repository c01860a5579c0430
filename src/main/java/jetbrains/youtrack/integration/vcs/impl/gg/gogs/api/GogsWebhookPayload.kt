/*
 * Marker type for webhook bodies, which Jackson reads through GogsPayloadDeserializer.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

import com.fasterxml.jackson.databind.annotation.JsonDeserialize

@JsonDeserialize(using = GogsPayloadDeserializer::class)
interface GogsWebhookPayload
