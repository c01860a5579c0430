/*
 * Reports changes to group mappings as an UPDATE of the owning external auth module. The changes
 * are listed under its groupMappings field as vector aggregation data.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleGroupMapping
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import kotlinx.dnq.wrapper

class AuthModuleGroupMappingEventHandler :
    AggregationEventHandler<XdExternalAuthModule, XdAuthModuleGroupMapping>() {

    override fun isFieldScalar() = false

    override fun getFieldName(child: XdAuthModuleGroupMapping) = XdExternalAuthModule::groupMappings.name

    /**
     * The parent comes from the mapping's authModule link.
     */
    override fun getParent(child: XdAuthModuleGroupMapping) = child.authModule

    override fun isApplicable(change: TransientEntityChange): Boolean =
        change.snapshotEntity.wrapper is XdAuthModuleGroupMapping
}
