/*
 * Stores a pending fix that removes a Hub resource by id and applies it through the Hub accounts
 * client. new deletes stored fixes matched by the resource-id filter before creating one, so only
 * one record per id remains when fixes are created through it. apply turns any exception from the
 * deletion into a FailureExportResult.
 */
package jetbrains.youtrack.ring.persistence.quickfix

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.export.SuccessExportResult
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdUnknownResourceQuickFix(entity: Entity) : XdHubMappingQuickFix(entity) {
    companion object : XdNaturalEntityType<XdUnknownResourceQuickFix>("UnknownResourceQuickFix", LegacyStoreContainer) {
        // Replaces any existing quick fix for the same resource id
        fun new(resourceId: String, resourceKey: String?): XdUnknownResourceQuickFix {
            all().filter(XdUnknownResourceQuickFixCompanionNewClosure(resourceId)).toList().forEach { it.delete() }
            return new(XdUnknownResourceQuickFixCompanionNewClosure3(resourceId, resourceKey))
        }
    }

    /**
     * Required Hub resource id; it is both the deletion target and the id reported in the success
     * result.
     */
    var resourceId by xdRequiredStringProp()
    /**
     * Optional key used only in the success message; a null key prints there as the text null.
     */
    var resourceKey by xdStringProp()

    override fun apply(): HubExportResult {
        return try {
            hubClient.accountsClient.resourceClient.deleteResource(resourceId)
            SuccessExportResult(resourceId, "Unknown Hub resource $resourceKey has been removed")
        } catch (e: Exception) {
            FailureExportResult("Failed to apply Hub resource quickfix", e)
        }
    }
}
