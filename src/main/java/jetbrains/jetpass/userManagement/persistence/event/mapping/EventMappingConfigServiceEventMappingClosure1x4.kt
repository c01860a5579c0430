/*
 * Provides a function reference to Service.getLicenseSettings with one argument; invoking it
 * returns the API LicenseSettings or null, and the root mapping pairs it with the redirectUri
 * property.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.settings.LicenseSettings
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigServiceEventMappingClosure1x4 :
    FunctionReferenceImpl(
        1,
        Service::class.java,
        "getLicenseSettings",
        "getLicenseSettings()Ljetbrains/jetpass/api/settings/LicenseSettings;",
        0
    ),
    (Service) -> Any? {
    override fun invoke(service: Service): LicenseSettings? = service.licenseSettings
}
