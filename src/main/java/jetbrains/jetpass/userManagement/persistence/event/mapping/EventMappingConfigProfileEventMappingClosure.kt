/*
 * Configures a type-descriptor builder for persisted profiles by mapping their user, locale and
 * attributes.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.Profile
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile

internal object EventMappingConfigProfileEventMappingClosure : (TypeDescriptorBuilder<XdProfile, out Profile>) -> Unit {
    /**
     * Unlike the profile attribute closures, this one makes no mapUUIDObject call before the field
     * mappings.
     */
    override fun invoke(builder: TypeDescriptorBuilder<XdProfile, out Profile>) {
        // The owning user is mapped with null instead of an API getter.
        builder.map(XdProfile::user, null)
        builder.map(XdProfile::locale, Profile::getLocale)
        builder.map(XdProfile::attributes, Profile::getAttributes)
    }
}
