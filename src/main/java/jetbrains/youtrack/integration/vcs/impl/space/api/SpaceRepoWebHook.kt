/*
 * Webhook payload with HTTP and SSH URL lists, which throw if read before being set, plus optional
 * push details.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

class SpaceRepoWebHook {
    lateinit var httpUrls: List<String>
    lateinit var sshUrls: List<String>
    var details: SpaceRepoHookDetails? = null
}
