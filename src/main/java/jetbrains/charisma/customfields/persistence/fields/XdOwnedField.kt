/*
 * A bundle value linked to at most one user, and the bundle whose createElement makes values of
 * this type, placed after the highest ordinal.
 */
package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink0_1

/**
 * A value with an owner (e.g. a subsystem and the person responsible for it).
 */
@ApiClass
@ApiDoc("Represents a value in a custom field that has a user associated with it, a so-called owner.")
class XdOwnedField(entity: Entity) : XdField(entity) {
    companion object : XdNaturalEntityType<XdOwnedField>("OwnedField", LegacyStoreContainer)

    /**
     * Null when no owner is set; the value is still a member of its bundle either way.
     */
    @ApiDoc("The user who is associated with the value.")
    var owner: XdUser? by xdLink0_1(XdUser)
}

class XdOwnedFieldBundle(entity: Entity) : XdFieldBundle<XdOwnedField>(entity) {
    companion object : XdNaturalEntityType<XdOwnedFieldBundle>("OwnedFieldBundle", LegacyStoreContainer)

    /**
     * Tells createElement in XdFieldBundle which entity type to create, so findOrCreateElement in
     * this bundle yields XdOwnedField.
     */
    override val elementType get() = XdOwnedField
}
