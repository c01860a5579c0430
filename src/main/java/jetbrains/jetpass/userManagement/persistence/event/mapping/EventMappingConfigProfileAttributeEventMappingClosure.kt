/*
 * Configures a type-descriptor builder for persisted profile attributes: UUID identity first, then
 * field mappings that pair each persisted property with its API getter.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.profile.ProfileAttribute
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttribute

internal object EventMappingConfigProfileAttributeEventMappingClosure :
    (TypeDescriptorBuilder<XdProfileAttribute, out ProfileAttribute>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdProfileAttribute, out ProfileAttribute>) {
        builder.mapUUIDObject()
        // This mapping is registered with null in place of an API getter, unlike the others in
        // this closure.
        builder.map(EventMappingConfigProfileAttributeEventMappingClosure1x1, null)
        builder.map(EventMappingConfigProfileAttributeEventMappingClosure1x2, ProfileAttribute::getValue)
        builder.map(XdProfileAttribute::prototype, ProfileAttribute::getPrototype)
    }
}
