/*
 * Models one commit with its message, author, committer, timestamp and changed file paths; any of
 * the three path lists may be null.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

open class GogsCommit {
  lateinit var id: String
  /**
   * sha just returns id, so it throws until id is set.
   */
  open val sha: String get() = id
  lateinit var message: String
  var author: GogsCommitter? = null
  var committer: GogsCommitter? = null
  var added: List<String>? = null
  var modified: List<String>? = null
  var removed: List<String>? = null
  lateinit var timestamp: String
}
