/*
 * Function reference of arity one to Service.getLicenseSettings: invoke returns the API-side
 * LicenseSettings of the given service, widened to Any? to match Function1<Service, Any?>.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.settings.LicenseSettings
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigRootServiceEventMappingClosure1x5 : FunctionReferenceImpl(1, Service::class.java, "getLicenseSettings", "getLicenseSettings()Ljetbrains/jetpass/api/settings/LicenseSettings;", 0), Function1<Service, Any?> {
    override fun invoke(p1: Service) = p1.licenseSettings
}
