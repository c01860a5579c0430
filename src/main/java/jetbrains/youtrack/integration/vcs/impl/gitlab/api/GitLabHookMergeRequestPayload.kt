package jetbrains.youtrack.integration.vcs.impl.gitlab.api

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Payload for object_kind "merge_request": the request comes as object_attributes, the user who
 * changed it as user; the project id is read from the nested project, 0 when it is absent.
 */
class GitLabHookMergeRequestPayload : GitLabHookPayload() {

  override val projectId: Long
    get() = project?.id ?: 0

  var user: GitLabUser? = null

  @JsonProperty("object_attributes")
  var mergeRequest: GitLabMergeRequest? = null
}
