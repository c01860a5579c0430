/*
 * Describes a commit author or committer, where every field may be null.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

open class GogsCommitter {
  var name: String? = null
  var email: String? = null
  var username: String? = null
  var date: String? = null
}
