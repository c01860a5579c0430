/*
 * Holds the single Hub connection record and its export log. The singleton starts disabled,
 * updateFromConfigurationProperties overlays the start parameters on the stored values, and every
 * logging method appends a timestamped XdExportMessage child; an error entry may carry a quick
 * fix.
 */
package jetbrains.youtrack.ring.persistence

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.ring.persistence.quickfix.XdHubMappingQuickFix
import kotlinx.dnq.singleton.XdSingletonEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdStringProp

/**
 * The connection to the user-management service: its addresses, this application's service id
 * and secret, whether the integration is on, and the log of the export into it.
 */
class XdRingSettings(entity: Entity) : kotlinx.dnq.XdEntity(entity) {
    companion object : XdSingletonEntityType<XdRingSettings>("RingSettings", LegacyStoreContainer) {
        /**
         * A new singleton keeps the integration off until a URL parameter is given.
         */
        override fun XdRingSettings.initSingleton() {
            enabled = false
        }
    }

    var url by xdStringProp()
    var internalUrl by xdStringProp()
    var serviceId by xdStringProp()
    var secret by xdStringProp()
    var enabled by xdBooleanProp()

    var konnectorServiceId by xdStringProp()
    var konnectorKey by xdStringProp()
    var konnectorSecret by xdStringProp()

    /**
     * Messages are children owned by these settings, and each points back through its settings
     * parent.
     */
    val messages by xdChildren0_N(XdExportMessage::settings)

    /**
     * The settings keep the export log themselves.
     */
    val profile: XdRingSettings
        get() = this

    /**
     * Takes the addresses and the service credentials that the start parameters give; a
     * parameter that is not given leaves the stored value.
     */
    fun updateFromConfigurationProperties() {
        // Giving the URL also switches the integration on; without it, both the URL and the flag
        // keep their stored values.
        ConfigurationParameter.getParameter(URL_PARAMETER)?.let {
            url = it
            enabled = true
        }
        ConfigurationParameter.getParameter(INTERNAL_URL_PARAMETER)?.let { internalUrl = it }
        // This check runs after the internal URL parameter, so the public URL is used only when no
        // internal URL was stored or given: with only the URL parameter on a fresh record, both
        // fields end up holding that URL.
        if (internalUrl == null) {
            internalUrl = url
        }
        ConfigurationParameter.getParameter(SERVICE_ID_PARAMETER)?.let { serviceId = it }
        ConfigurationParameter.getParameter(SERVICE_SECRET_PARAMETER)?.let { secret = it }
    }

    fun info(message: String) = log(message, false, null, null)

    /**
     * Both warn overloads store the entry with isError false, the same as info.
     */
    fun warn(message: String) = log(message, false, null, null)

    fun warn(message: String, throwable: Throwable) = log(message, false, throwable, null)

    fun error(message: String) = log(message, true, null, null)

    fun error(message: String, throwable: Throwable?) = log(message, true, throwable, null)

    fun error(message: String, throwable: Throwable?, quickfix: XdHubMappingQuickFix?) = log(message, true, throwable, quickfix)

    private fun log(message: String, isError: Boolean, throwable: Throwable?, quickfix: XdHubMappingQuickFix?) {
        // Only the throwable's message is kept, or its simple class name when the message is null;
        // for example, a timeout without a message yields "Sync failed: SocketTimeoutException".
        val text = if (throwable == null) message else "$message: ${throwable.message ?: throwable.javaClass.simpleName}"
        messages.add(XdExportMessage.new {
            // Each entry is stamped with the wall-clock time in milliseconds at the moment it is
            // logged.
            this.timestamp = System.currentTimeMillis()
            this.message = text
            this.isError = isError
            this.quickfix = quickfix
        })
    }
}

private const val URL_PARAMETER = "jetbrains.youtrack.ring.url"
private const val INTERNAL_URL_PARAMETER = "jetbrains.youtrack.ring.internalUrl"
private const val SERVICE_ID_PARAMETER = "jetbrains.youtrack.ring.serviceId"
private const val SERVICE_SECRET_PARAMETER = "jetbrains.youtrack.ring.serviceSecret"
