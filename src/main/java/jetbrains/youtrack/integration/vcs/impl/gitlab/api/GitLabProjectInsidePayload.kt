/*
 * Project fields embedded in a hook payload; id is nullable, and path_with_namespace maps to
 * pathWithNamespace.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

import com.fasterxml.jackson.annotation.JsonProperty

class GitLabProjectInsidePayload {
  var id: Long? = null
  @JsonProperty("path_with_namespace")
  var pathWithNamespace: String? = null
}
