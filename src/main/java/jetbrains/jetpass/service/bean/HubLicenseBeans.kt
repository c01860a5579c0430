package jetbrains.jetpass.service.bean

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.userManagement.persistence.license.HubApplicationDescriptor
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Lazy

/**
 * The hub's licence cache and the description of the running hub that its checks read; both are
 * made on first use, when the store is up.
 */
@Configuration
open class HubLicenseBeans {

    @Bean
    @Lazy
    open fun hubApplicationDescriptor(jetPass: JetPassMainApp): HubApplicationDescriptor = HubApplicationDescriptor().apply {
        this.jetPass = jetPass
        hosted = jetPass.isHostedInstance()
        applicationVersion = legacyTransactional { jetPass.hubVersion as String? } ?: ""
    }

    @Bean
    @Lazy
    open fun licenseCache(hubApplicationDescriptor: HubApplicationDescriptor): HubLicenseCache =
        HubLicenseCache(hubApplicationDescriptor)
}
