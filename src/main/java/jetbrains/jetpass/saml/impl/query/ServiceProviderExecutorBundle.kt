package jetbrains.jetpass.saml.impl.query

import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.saml.impl.xd.XdServiceProviderMetadata
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class ServiceProviderExecutorBundle : XdFieldExecutorBundle<XdServiceProviderMetadata>(XdServiceProviderMetadata) {
    init {
        // The field list here uses the key "entityId" rather than the property name samlEntityID;
        // the sort and entity ID lookup below refer to the same property.
        primaryFields.addAll(listOf("name", "entityId"))
        identityFields.addAll(listOf("name", "entityId"))
        sort(XdServiceProviderMetadata::name)
        // The second argument exposes samlEntityID for sorting under "entityId", the same key used
        // in the field lists above.
        sort(XdServiceProviderMetadata::samlEntityID, "entityId")
        queryPropertyEquals(XdServiceProviderMetadata::name, serviceProviderNameQueryFieldValuePattern, "Service provider with the given name")
        queryPropertyEquals(XdServiceProviderMetadata::samlEntityID, serviceProviderEntityIdQueryFieldValuePattern, "Service provider with the given entity ID")
        // Unlike the name and entity ID lookups, this one passes an extra "url" argument.
        queryPropertyEquals(XdServiceProviderMetadata::assertionConsumerUrl, assertionConsumerUrlQueryFieldValuePattern, "Service provider with the assertion consumer URL", "url")

        // The lambda returns only metadata whose logoutResponseSupported is exactly true, so
        // providers with that flag false are left out.
        queryConst("supports", "logout response", "All service providers that support logout response") {
            XdServiceProviderMetadata.all().query(XdServiceProviderMetadata::logoutResponseSupported eq true)
        }

    }
}
