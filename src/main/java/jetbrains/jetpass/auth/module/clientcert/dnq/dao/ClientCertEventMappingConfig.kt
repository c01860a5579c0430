/*
 * Registers two Spring beans, each a TypeDescriptor built by buildTypeDescriptor that pairs a
 * persistent entity type, passed as its companion, with the matching REST API class. The trailing
 * lambda adds field mappings: the auth module reuses the shared user-creation auth-module mapping,
 * and the user details reuse the shared user-details mapping.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.dao

import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateAuthModule
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateUserDetails
import jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateAuthModule
import jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateUserDetails
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.buildTypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapUserCreationAuthModule
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapUserDetails

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class ClientCertEventMappingConfig {
    /**
     * The two bean methods have different names, which keeps the two TypeDescriptor beans apart
     * even though both return the same type.
     */
    @Bean
    fun clientCertAuthModuleEventMapping(): TypeDescriptor = buildTypeDescriptor<XdClientCertificateAuthModule, ClientCertificateAuthModule>(
            XdClientCertificateAuthModule.Companion,
            ClientCertificateAuthModule::class
    ) {
        mapUserCreationAuthModule()
    }

    @Bean
    fun clientCertUserDetailsEventMapping(): TypeDescriptor = buildTypeDescriptor<XdClientCertificateUserDetails, ClientCertificateUserDetails>(
            XdClientCertificateUserDetails.Companion,
            ClientCertificateUserDetails::class
    ) {
        mapUserDetails()
    }

}
