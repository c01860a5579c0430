/*
 * Holds one field's previous and current values, either of which may be null.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

class GitLabChange {
  var previous: String? = null
  var current: String? = null
}
