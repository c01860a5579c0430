/*
 * Holds one branch's name and whether it is merged or the default branch; both flags start false.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

class GitLabBranch {
  var merged: Boolean = false
  var default: Boolean = false
  var name: String? = null
}
