/*
 * Webhook configuration; secret stays null when the JSON omits it.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandaloneWebHookConfiguration {
    var secret: String? = null
}
