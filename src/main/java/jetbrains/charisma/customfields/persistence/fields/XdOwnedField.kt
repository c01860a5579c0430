package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink0_1

/**
 * A value with an owner (e.g. a subsystem and the person responsible for it).
 */
class XdOwnedField(entity: Entity) : XdField(entity) {
    companion object : XdNaturalEntityType<XdOwnedField>("OwnedField", LegacyStoreContainer)

    var owner: XdUser? by xdLink0_1(XdUser)
}

class XdOwnedFieldBundle(entity: Entity) : XdFieldBundle<XdOwnedField>(entity) {
    companion object : XdNaturalEntityType<XdOwnedFieldBundle>("OwnedFieldBundle", LegacyStoreContainer)

    override val elementType get() = XdOwnedField
}
