/*
 * Provides a mutable property reference for license on XdService, typed XdLicenseSettings; both
 * accessors cast the receiver to XdService, so any other receiver throws ClassCastException.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigServiceEventMappingClosure1x3 : MutablePropertyReference1Impl(
    XdService::class.java,
    "license",
    "getLicense()Ljetbrains/jetpass/userManagement/persistence/dnq/XdLicenseSettings;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdService).license

    /**
     * The cast target is nullable, so passing null clears the license.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdService).license = value as XdLicenseSettings?
    }
}
