/*
 * Mutable property reference to XdRootService.license, letting generic mapping code read or
 * replace the license settings entity on an untyped receiver without knowing its concrete type.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigRootServiceEventMappingClosure1x4 : MutablePropertyReference1Impl(XdRootService::class.java, "license", "getLicense()Ljetbrains/jetpass/userManagement/persistence/dnq/XdLicenseSettings;", 0) {
    override fun get(_this: Any?) = (_this as XdRootService).license


    /**
     * The value is cast to non-null XdLicenseSettings, so null or any other type throws instead of
     * assigning.
     */
    override fun set(_this: Any?, value: Any?) {
        (_this as XdRootService).license = (value as XdLicenseSettings)
    }
}
