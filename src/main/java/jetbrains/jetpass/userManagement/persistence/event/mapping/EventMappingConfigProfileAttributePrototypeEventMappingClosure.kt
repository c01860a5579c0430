/*
 * Configures a type-descriptor builder for persisted profile attribute prototypes, registering
 * UUID identity and then pairing name, type and the user-list flag with their API counterparts.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype

internal object EventMappingConfigProfileAttributePrototypeEventMappingClosure :
    (TypeDescriptorBuilder<XdProfileAttributePrototype, out ProfileAttributePrototype>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdProfileAttributePrototype, out ProfileAttributePrototype>) {
        builder.mapUUIDObject()
        builder.map(XdProfileAttributePrototype::name, ProfileAttributePrototype::name)
        builder.map(XdProfileAttributePrototype::type, ProfileAttributePrototype::type)
        // The persisted showOnUserList flag is paired with the API accessor isShowOnUserList,
        // which uses the is-prefixed boolean naming.
        builder.map(XdProfileAttributePrototype::showOnUserList, ProfileAttributePrototype::isShowOnUserList)
    }
}
