/*
 * Base for hook payloads: Jackson reads object_kind to pick the subclass, and this class holds the
 * fields every kind shares.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * "push", "merge_request" and "build" map to their subclasses; a missing or unlisted object_kind
 * falls back to the push payload.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "object_kind", defaultImpl = GitLabHookPushPayload::class)
@JsonSubTypes(JsonSubTypes.Type(value = GitLabHookPushPayload::class, name = "push"), JsonSubTypes.Type(value = GitLabHookMergeRequestPayload::class, name = "merge_request"), JsonSubTypes.Type(value = GitLabHookJobPayload::class, name = "build"))
abstract class GitLabHookPayload {
  /**
   * Each subclass must override this with its own key mapping.
   */
  abstract val projectId: Long
    var ref: String? = null
    var repository: GitLabRepository? = null
    var project: GitLabProjectInsidePayload? = null
}
