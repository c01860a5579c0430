/*
 * Namespace names: display name, path, and full_path read into fullPath.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

import com.fasterxml.jackson.annotation.JsonProperty

class GitLabNamespace {
  var name: String? = null
    var path: String? = null
    @JsonProperty("full_path") var fullPath: String? = null
}
