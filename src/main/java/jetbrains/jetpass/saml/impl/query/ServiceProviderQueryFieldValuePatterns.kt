/*
 * Three value patterns that offer suggestions for the service provider query fields. Each names a
 * placeholder and a label and reads one stored property of the service provider entity type. The
 * entity ID pattern reads the samlEntityID property.
 */
package jetbrains.jetpass.saml.impl.query

import jetbrains.jetpass.dao.dnq.query.value.PropertyValuePattern
import jetbrains.jetpass.saml.impl.xd.XdServiceProviderMetadata
import kotlinx.dnq.util.getEntityType

/**
 * Value suggestions for the service provider query fields, drawn from the stored providers.
 */
val serviceProviderNameQueryFieldValuePattern = PropertyValuePattern(
        "{serviceProviderName}", "Service provider names",
        getEntityType<XdServiceProviderMetadata>(), XdServiceProviderMetadata::name
)

val serviceProviderEntityIdQueryFieldValuePattern = PropertyValuePattern(
        "{serviceProviderEntityId}", "Service provider entity IDs",
        getEntityType<XdServiceProviderMetadata>(), XdServiceProviderMetadata::samlEntityID
)

val assertionConsumerUrlQueryFieldValuePattern = PropertyValuePattern(
        "{assertionConsumerUrl}", "Assertion consumer URLs",
        getEntityType<XdServiceProviderMetadata>(), XdServiceProviderMetadata::assertionConsumerUrl
)
