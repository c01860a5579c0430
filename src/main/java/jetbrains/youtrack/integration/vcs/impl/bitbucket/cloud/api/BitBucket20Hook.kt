/*
 * Webhook registration: target url, events, and active flag.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

open class BitBucket20Hook {
    var uuid: String? = null
    var description: String? = null
    var url: String? = null
    /**
     * Defaults to true when the JSON omits it.
     */
    var active = true
    lateinit var events: List<String>
}
