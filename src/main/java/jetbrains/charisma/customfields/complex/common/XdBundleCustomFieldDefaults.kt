package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.persistence.XdCustomFieldDefaults
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink0_1

/**
 * The defaults of a bundle-typed prototype: the [bundle] a project field made from it starts with.
 */
class XdBundleCustomFieldDefaults(entity: Entity) : XdCustomFieldDefaults(entity) {
    companion object : XdNaturalEntityType<XdBundleCustomFieldDefaults>("BundleCustomFieldDefaults", LegacyStoreContainer)

    var bundle: XdFieldBundle<*>? by xdLink0_1(XdFieldBundle)
}
