/*
 * Contract for creating a YoutrackJabberService, applying a JabberConfiguration to it with an
 * async flag, and disconnecting it.
 */
package jetbrains.youtrack.api.notifications.jabber

import jetbrains.youtrack.api.notifications.JabberConfiguration

interface JabberSenderConfigurator {
    fun configure(service: YoutrackJabberService, config: JabberConfiguration, async: Boolean)
    fun disconnect(service: YoutrackJabberService)
    fun create(): YoutrackJabberService
}
