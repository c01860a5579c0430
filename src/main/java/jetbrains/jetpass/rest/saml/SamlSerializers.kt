/*
 * Registers with Spring a serializer that writes ServiceProviderMetadata values in their
 * ServiceProviderMetadataJSON form.
 */
package jetbrains.jetpass.rest.saml

import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import jetbrains.jetpass.saml.api.impl.ServiceProviderMetadataJSON
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@Suppress("unused")
class SamlSerializers {

    @Bean
    fun serviceProviderMetadataSerializer(): InheritedJSONSerializer<ServiceProviderMetadata, ServiceProviderMetadataJSON> {
        // The two class arguments pair the API type with the JSON type used to write it.
        return InheritedJSONSerializer(ServiceProviderMetadata::class.java, ServiceProviderMetadataJSON::class.java)
    }
}
