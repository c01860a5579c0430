/*
 * Holds a webhook's settings as mutable properties; events default to the ref-change and
 * pull-request event names listed, and active defaults to true.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandaloneWebhook {
  var id: String? = null
  lateinit var name: String
  var events: List<String> = listOf(
    "repo:refs_changed",
    "pr:opened",
    "pr:merged",
    "pr:declined",
    "pr:deleted",
    "pr:modified"
  )
  var configuration: BitbucketStandaloneWebHookConfiguration? = null
  var active = true

  lateinit var url: String
}
