/*
 * Describes how an XdOrganization entity maps to the Organization API type for events: the builder
 * first gets the UUID-based object mapping, then persistent properties paired with their API
 * accessors.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.jvm.internal.Lambda

internal object EventMappingConfigOrganizationEventMappingClosure : Lambda<Unit>(1),
    (TypeDescriptorBuilder<out XdOrganization, out Organization>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<out XdOrganization, out Organization>) {
        builder.mapUUIDObject()
        // The persistent created property pairs with the API creationTime accessor, so the two
        // sides use different names for this value.
        builder.map(XdOrganization::created, Organization::creationTime)
        builder.map(XdOrganization::icon, Organization::icon)
    }
}
