/*
 * Registers a Spring bean that extracts searchable text from XdJBAUserDetails records belonging to
 * an XdUser.
 */
package jetbrains.jetpass.auth.module.jba.dnq.plugin

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.text.processor.TextExtractor
import jetbrains.jetpass.userManagement.persistence.text.processor.userDetailsTextExtractor
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class JBAUserTextExtractorConfig {

    @Bean
    fun jbaUserTextExtractor(): TextExtractor<XdJBAUserDetails, XdUser> = userDetailsTextExtractor(XdJBAUserDetails) {
        // Only these two properties are extracted: login and fullName.
        prop(XdJBAUserDetails::login)
        prop(XdJBAUserDetails::fullName)
    }
}
