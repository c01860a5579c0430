/*
 * Job status strings as compile-time constants, so they can be used in when branches.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

object GitLabJobState {
  const val SUCCESS = "success"
  const val FAILED = "failed"
  const val CREATED = "created"
}
