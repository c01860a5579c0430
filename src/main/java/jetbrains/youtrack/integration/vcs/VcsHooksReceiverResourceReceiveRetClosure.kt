/*
 * Builds an error text from the string form of the server entity type whose hook post could not be
 * parsed.
 */
package jetbrains.youtrack.integration.vcs

import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingServer

import kotlinx.dnq.XdEntityType

internal class VcsHooksReceiverResourceReceiveRetClosure(private val serverType: XdEntityType<out XdVcsHostingServer>) : () -> Any? {
    override fun invoke(): Any? {
        return "Error parsing $serverType hook post"
    }
}
