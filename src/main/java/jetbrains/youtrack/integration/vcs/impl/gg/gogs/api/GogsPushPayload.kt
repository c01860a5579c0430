/*
 * Binds a push webhook body to the shared push payload base, using the Gogs commit and repository
 * types.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.BaseGGPushPayload

/**
 * Plain bean binding, so the tree passed in by GogsPayloadDeserializer is not dispatched again.
 */
@JsonDeserialize(using = JsonDeserializer.None::class)
class GogsPushPayload: BaseGGPushPayload<GogsCommit, GogsRepository>(), GogsWebhookPayload
