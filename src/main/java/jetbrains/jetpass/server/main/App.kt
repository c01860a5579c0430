package jetbrains.jetpass.server.main

import jetbrains.hub.server.feature.HubConfigurationParameters
import jetbrains.hub.server.plugins.AppLifecycleListeners
import jetbrains.jetpass.service.bean.initDefaultAccounts
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdKey
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache

import mu.KLogging

/**
 * The start and the stop of the service as HubRestServlet drives them: after the configuration is
 * applied the application lifecycle listeners are started and the default accounts made, before the Spring
 * context closes they are stopped.
 */
object App : KLogging() {
    private val appLifecycleListeners: AppLifecycleListeners by SpringUtils.bean()

    fun beforeInit() {
        logger.info { "Starting the application" }
    }

    fun init(config: HubConfigurationParameters) {
        // The root service's home URL is the base URL parameter (`jetbrains.hub.baseurl`), where it has none yet.
        config.hubBaseURL?.let { config.jetPass.init(it) }
        config.jetPass.initConnectedServices()
        appLifecycleListeners.start()
        // Made here, with the store up, not first on a request: the tracker's remote API reads the settings over HTTP
        // while it is made under Spring's singleton lock, and a lazy bean first made by that request waits for the lock.
        SpringUtils.resolveBean<HubLicenseCache>("licenseCache")
        // The signing key is made here, not by the first token request: two first requests at once each made a key,
        // and the tokens signed with the one not read back failed (the tracker's remote API got 401 for an hour).
        legacyTransactional { XdKey.dsaKey }
        initDefaultAccounts(config.jetPass)
        logger.info { "The application is started at ${config.hubBaseURL}" }
    }

    fun beforeDestroy() {
        appLifecycleListeners.stop()
    }
}
