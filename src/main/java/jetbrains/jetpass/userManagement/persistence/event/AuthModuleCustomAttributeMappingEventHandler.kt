/*
 * Reports changes to custom attribute mappings as an UPDATE of the owning external auth module.
 * The changes are listed under its attributeMappings field as vector aggregation data.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleCustomAttributeMapping
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import kotlinx.dnq.wrapper

class AuthModuleCustomAttributeMappingEventHandler :
    AggregationEventHandler<XdExternalAuthModule, XdAuthModuleCustomAttributeMapping>() {

    /**
     * False selects vector aggregation data for the attributeMappings field.
     */
    override fun isFieldScalar() = false

    override fun getFieldName(child: XdAuthModuleCustomAttributeMapping): String = XdExternalAuthModule::attributeMappings.name

    override fun getParent(child: XdAuthModuleCustomAttributeMapping): XdExternalAuthModule = child.authModule

    /**
     * Matches on the snapshot's wrapper type; getTarget also reads the snapshot for REMOVE
     * changes.
     */
    override fun isApplicable(change: TransientEntityChange): Boolean =
        change.snapshotEntity.wrapper is XdAuthModuleCustomAttributeMapping
}
