/*
 * Configures mapping of XdEndUserAgreementConsent to EndUserAgreementConsent with a single
 * property, the user, and no UUID-object or config-supplied mapping, unlike the other closures
 * here.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.EndUserAgreementConsent
import jetbrains.jetpass.userManagement.persistence.dnq.XdEndUserAgreementConsent

object EventMappingConfigEndUserAgreementConsentEventMappingClosure : (TypeDescriptorBuilder<XdEndUserAgreementConsent, out EndUserAgreementConsent>) -> Unit {

    override operator fun invoke(builder: TypeDescriptorBuilder<XdEndUserAgreementConsent, out EndUserAgreementConsent>) {
        builder.map(EndUserAgreementConsentUserProperty, null)
    }
}
