/*
 * Pairs a commit of any GogsCommit subtype C with a separate sha string.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

open class GogsCommitResponse<C: GogsCommit> {
  lateinit var commit: C
  lateinit var sha: String
}
