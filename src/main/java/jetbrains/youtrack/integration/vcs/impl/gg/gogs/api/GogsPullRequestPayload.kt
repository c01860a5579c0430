/*
 * Binds a pull request webhook body to the shared payload base, using the Gogs repository, user
 * and pull request types.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.BaseGGPullRequestPayload

/**
 * None means plain bean binding; if GogsWebhookPayload carried a custom deserializer, treeToValue
 * would otherwise call back into it.
 */
@JsonDeserialize(using = JsonDeserializer.None::class)
open class GogsPullRequestPayload : BaseGGPullRequestPayload<GogsRepository, GogsUser, GogsPullRequest>(), GogsWebhookPayload
