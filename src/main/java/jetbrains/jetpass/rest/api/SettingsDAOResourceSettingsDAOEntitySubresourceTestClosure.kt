/*
 * Supplies the body of the test endpoint, which restDAOAction runs from the entity subresource.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.NotFoundException

import jetbrains.jetpass.api.settings.JabberSettings
import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.api.settings.Settings
import jetbrains.jetpass.rest.api.resource.daoAction

// Sends a test message to 'contact' through the channel of the resolved settings type
internal class SettingsDAOResourceSettingsDAOEntitySubresourceTestClosure(private val subresource: SettingsDAOResource.SettingsDAOEntitySubresource, private val resource: SettingsDAOResource, private val contact: String) : Function0<Settings> {

  override fun invoke(): Settings {
    val settings = subresource.resolveEntity.invoke()
    // SMTPSettings is checked before JabberSettings; any other settings type throws
    // NotFoundException, which JAX-RS maps to a 404.
    when {
      settings is SMTPSettings -> {
        daoAction { resource.dao.testEmail(contact) }
      }
      settings is JabberSettings -> {
        daoAction { resource.dao.testJabber(contact) }
      }
      else -> {
        throw NotFoundException("Unknown type of contact settings " + settings.javaClass)
      }
    }
    // Returns the resolved settings unchanged; the result of the test call is ignored.
    return settings
  }
}
