/*
 * Spring configuration that publishes one bean, a text extractor from LDAP user details tied to
 * XdUser.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.text.processor.TextExtractor
import jetbrains.jetpass.userManagement.persistence.text.processor.userDetailsTextExtractor
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class LdapUserTextExtractorConfig {

    @Bean
    fun ldapUserTextExtractor(): TextExtractor<XdLdapUserDetails, XdUser> {
        // Built over the XdLdapUserDetails entity type; each prop call in the block names one
        // property to take text from, and userId and fullName are the only two listed.
        return userDetailsTextExtractor(XdLdapUserDetails) {
            prop(XdLdapUserDetails::userId)
            prop(XdLdapUserDetails::fullName)
        }
    }
}
