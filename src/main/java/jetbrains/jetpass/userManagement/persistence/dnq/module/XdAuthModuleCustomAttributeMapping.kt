/*
 * Stores, in the DNQ entity store, how an external auth module fills one profile attribute: each
 * mapping is owned by a module, links one attribute prototype and keeps an optional mapping
 * string. The companion registers the type as "CustomAttributeMapping".
 */
package jetbrains.jetpass.userManagement.persistence.dnq.module

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdStringProp
import kotlin.reflect.KMutableProperty1

class XdAuthModuleCustomAttributeMapping(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdAuthModuleCustomAttributeMapping>("CustomAttributeMapping", SpringStoreContainer) {

        /**
         * DNQ treats this composite index as a unique key, so a module can map each attribute
         * prototype only once.
         */
        override val compositeIndices: List<List<KMutableProperty1<XdAuthModuleCustomAttributeMapping, out XdUUIDObject>>>
            get() = listOf(listOf(
                    XdAuthModuleCustomAttributeMapping::authModule,
                    XdAuthModuleCustomAttributeMapping::attributePrototype
            ))
    }

    var authModule: XdExternalAuthModule by xdParent(XdExternalAuthModule::attributeMappings)
    var attributePrototype: XdProfileAttributePrototype by xdLink1(XdProfileAttributePrototype, null, null, OnDeletePolicy.CASCADE)
    /**
     * This is nullable, so a mapping may exist with no value set.
     */
    var mapping: String? by xdStringProp()
}
