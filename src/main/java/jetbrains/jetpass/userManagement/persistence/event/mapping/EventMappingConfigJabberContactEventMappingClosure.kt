/*
 * Sets up the XdJabberContact to JabberContact mapping from the config's shared contact mapping
 * plus the jabber field.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.profile.JabberContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact

internal class EventMappingConfigJabberContactEventMappingClosure(private val config: EventMappingConfig) : (TypeDescriptorBuilder<XdJabberContact, JabberContact>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdJabberContact, JabberContact>) {
        // Running this inside with(config) resolves mapContact against the config instance held by
        // the constructor.
        with(config) { builder.mapContact() }
        builder.map(JabberContactJabberProperty, JabberContactJabberGetter)
    }
}
