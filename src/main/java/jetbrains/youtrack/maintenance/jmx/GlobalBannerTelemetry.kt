/*
 * Exposes the system-wide banner's enabled flag and message over JMX, reading and writing both on
 * the application metadata entity. Every accessor passes its block to transactionalInScope, which
 * works with the bean container captured when the object is created. The getters are published as
 * managed attributes. The setters are published as managed operations, each taking one named
 * parameter.
 */
package jetbrains.youtrack.maintenance.jmx

import jetbrains.charisma.persistent.getXdApplicationMetaData
import jetbrains.youtrack.api.webr.ContainerAware
import jetbrains.youtrack.core.annotations.LocalScoped

import org.springframework.jmx.export.annotation.ManagedAttribute
import org.springframework.jmx.export.annotation.ManagedOperation
import org.springframework.jmx.export.annotation.ManagedOperationParameter
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component

import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

@LocalScoped
@Component("GlobalBanner")
@ManagedResource(description = "System-wide banner resource")
class GlobalBannerTelemetry : ContainerAware {

    /**
     * Captured once when the local-scoped bean is constructed, and available to every later
     * transactionalInScope call.
     */
    override public val container: BeanContainer = WebLocalScope.getContainer()

    @ManagedAttribute(description = "State of System-wide banner")
    public fun getGlobalBannerEnabled() = transactionalInScope { getXdApplicationMetaData().globalBannerEnabled }

    @ManagedAttribute(description = "Message of System-wide banner")
    public fun getGlobalBannerMessage() = transactionalInScope { getXdApplicationMetaData().globalBanner ?: "" }

    @ManagedOperation(description = "Show System-wide banner on the top of every page in YouTrack")
    @ManagedOperationParameter(
            name = "enabled",
            description = "Whether banner will be shown on every page in YouTrack")
    public fun setGlobalBannerEnabled(enabled: Boolean) = transactionalInScope {
        getXdApplicationMetaData().globalBannerEnabled = enabled
    }

    @ManagedOperation(description = "Fill in the message of System-wide banner")
    @ManagedOperationParameter(
            name = "message",
            description = "Message that alert users to system-wide events, markdown supported")
    /**
     * The message is stored exactly as given, so an empty string is also written.
     */
    public fun setGlobalBannerMessage(message: String) = transactionalInScope {
        getXdApplicationMetaData().globalBanner = message
    }
}
