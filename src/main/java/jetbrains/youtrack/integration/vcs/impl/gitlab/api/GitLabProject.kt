/*
 * Project record; path_with_namespace uses the JSON key as its property name instead of an
 * annotation.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

class GitLabProject {
  var path: String? = null
    var id: String? = null
    var owner: GitLabUser? = null
    var namespace: GitLabNamespace? = null
    var path_with_namespace: String? = null
}
