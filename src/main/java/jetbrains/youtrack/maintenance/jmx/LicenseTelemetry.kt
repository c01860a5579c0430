/*
 * Exposes a JMX operation that installs a license and reports every outcome as text. The name is
 * first checked against the hosted domain, then the key is validated, and only a valid pair is
 * written to the application metadata. All of this runs inside transactionalInScope.
 */
package jetbrains.youtrack.maintenance.jmx

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.youtrack.api.webr.ContainerAware
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.license.CharismaLicenseChecker
import jetbrains.youtrack.persistent.XdApplicationMetaData
import mu.KLogging
import org.springframework.jmx.export.annotation.ManagedOperation
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component
import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

@Component("License")
@ManagedResource
@LocalScoped
class LicenseTelemetry : ContainerAware {
    /**
     * The bean container is taken from the web local scope when the object is constructed.
     */
    override val container: BeanContainer = WebLocalScope.getContainer()

    @ManagedOperation
    fun setLicense(name: String, key: String) = transactionalInScope {
        // A rejected name returns before validation, so nothing is stored.
        if (checkLicenseName(name)) {
            try {
                // When the checker reports an error, also logs it and returns it unchanged, so
                // that error is the result and the elvis branch is skipped. Only a null error
                // leads to storing the license.
                CharismaLicenseChecker.getLicenseError(name, key)?.also { licenseError ->
                    logger.error { "Failed to updated license with JMX with error: $licenseError" }
                } ?: run {
                    // Name and key are set on the same metadata entity within one transaction.
                    XdApplicationMetaData.get().let {
                        it.username = name
                        it.license = key
                    }
                    logger.info { "Successfully updated license with JMX" }
                    "License updated"
                }
            } catch (e: Throwable) {
                // Any throwable from validation or storing is logged and returned as text instead
                // of being passed on to the JMX caller.
                logger.error(e) { "Failed to update license with JMX" }
                "License update error: ${e.message}"
            }
        } else {
            "License name doesn't match cloud domain name"
        }
    }

    // On hosted instances the license name has to match the domain
    private fun checkLicenseName(name: String) = !ConfigurationUtil.isYoutrackHosted || name == xdApplicationMetaData.domain

    /**
     * Supplies the logger used above.
     */
    companion object : KLogging()
}
