/*
 * Registers two Spring beans that pair the client-certificate auth module and user-details API
 * types with their JSON classes through InheritedJSONSerializer. Each bean is built the same way,
 * differing only in the types and the one property given to selectByDefault.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.rest

import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateAuthModule
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateUserDetails
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.json.ClientCertificateAuthModuleJSON
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.json.ClientCertificateUserDetailsJSON
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class ClientCertificateSerializerConfig {
    /**
     * The module serializer passes the name setter to selectByDefault.
     */
    @Bean
    fun clientCertificateAuthModuleJsonSerializer(): InheritedJSONSerializer<ClientCertificateAuthModule, ClientCertificateAuthModuleJSON> =
        InheritedJSONSerializer(
            ClientCertificateAuthModule::class.java,
            ClientCertificateAuthModuleJSON::class.java
        ).apply { selectByDefault(ClientCertificateAuthModuleJSON::setName) }

    /**
     * The user-details serializer passes the email setter to selectByDefault.
     */
    @Bean
    fun clientCertificateUserDetailsJsonSerializer(): InheritedJSONSerializer<ClientCertificateUserDetails, ClientCertificateUserDetailsJSON> =
        InheritedJSONSerializer(
            ClientCertificateUserDetails::class.java,
            ClientCertificateUserDetailsJSON::class.java
        ).apply { selectByDefault(ClientCertificateUserDetailsJSON::setEmail) }
}
