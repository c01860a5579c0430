package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1

/**
 * The condition of a project field: the field applies to the issues whose [field] holds one of
 * the [values].
 */
class XdFieldBasedCondition(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdFieldBasedCondition>("FieldBasedCondition", LegacyStoreContainer)

    var field: XdBundleProjectCustomField by xdLink1(XdBundleProjectCustomField, onTargetDelete = OnDeletePolicy.CASCADE)

    val values by xdLink0_N(XdField, onTargetDelete = OnDeletePolicy.CLEAR)
}
