/*
 * Configures mapping of XdEmailContact to EmailContact by applying the config's shared contact
 * mapping and then pairing the email property with EmailContactEmailFunction.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact

class EventMappingConfigEmailContactEventMappingClosure(private val config: EventMappingConfig) : (TypeDescriptorBuilder<XdEmailContact, out EmailContact>) -> Unit {

    override operator fun invoke(builder : TypeDescriptorBuilder<XdEmailContact, out EmailContact>) {
        // with(config) puts config in scope as the receiver within which mapContact is called.
        with(config) { builder.mapContact() }

        builder.map(EmailContactEmailProperty, EmailContactEmailFunction)
    }
}
