/*
 * Stores how a group name from an external auth module maps to a local user group; the module owns
 * each mapping, and the companion, given no name, registers the type under its class name.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.module

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlin.reflect.KMutableProperty1

class XdAuthModuleGroupMapping(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdAuthModuleGroupMapping>(storeContainer = SpringStoreContainer) {

        /**
         * This is a unique key over the module and the external name, so each external group has
         * one mapping per module, while several names may still point to one group.
         */
        override val compositeIndices: List<List<KMutableProperty1<XdAuthModuleGroupMapping, out Any>>>
            get() = listOf(listOf(
                    XdAuthModuleGroupMapping::authModule,
                    XdAuthModuleGroupMapping::externalGroupName
            ))
    }

    var authModule: XdExternalAuthModule by xdParent(XdExternalAuthModule::groupMappings)
    /**
     * This is required, so a mapping cannot be saved without it.
     */
    var externalGroupName by xdRequiredStringProp()
    var group: XdUserGroup by xdLink1(XdUserGroup, null, null, OnDeletePolicy.CASCADE)
}
