package jetbrains.jetpass.service.bean

import javax.ws.rs.client.ClientBuilder
import jetbrains.jetpass.dao.dnq.api.settings.UpdateCheckerServiceImpl
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.update.UpdateChecker
import jetbrains.jetpass.update.UpdateCheckerService
import jetbrains.jetpass.update.UpdateJsonLoader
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

    /**
     * The hub's update check, over the host licence; its version is the hub's, which is also its build. The
     * address it asks is the start parameter `jetbrains.hub.updateCheckUrl` where one is given.
     */
    @Bean
    @Lazy
    open fun updateCheckerService(jetPass: JetPassMainApp, licenseCache: HubLicenseCache): UpdateCheckerService {
        val version = legacyTransactional { jetPass.hubVersion }
        return UpdateCheckerServiceImpl(jetPass, version, version).apply {
            this.licenseCache = licenseCache
            System.getProperty("jetbrains.hub.updateCheckUrl")?.let {
                updateChecker = UpdateChecker("HUB", UpdateJsonLoader(ClientBuilder.newClient().target(it)))
            }
        }
    }
}
