/*
 * Exports a YouTrack organization to Hub by matching on name. It queries Hub for organizations
 * whose name matches. If there is a match, it links the first one by storing its id as the
 * entity's hubUuid. Otherwise it creates a new Hub organization and stores the id Hub returns.
 * Both paths return a success result carrying the Hub id, and any exception becomes a failure
 * result naming the organization.
 */
package jetbrains.youtrack.ring.export.adapter

import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.rest.dto.OrganizationJSON
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.export.SuccessExportResult
import jetbrains.youtrack.ring.hubUuid

class OrganizationHubSyncAdapter : XdEntityHubSyncAdapter<XdOrganization>() {
    override fun export(youtrackEntity: XdOrganization): HubExportResult {
        try {
            val filter = Filter()
            // The name is wrapped in braces inside the query string, and at most one result is
            // used below.
            filter.query("name: {" + youtrackEntity.name + "}")
            val orgClient = hubClient.accountsClient.organizationClient
            // Only the ID field is requested, because nothing else from the Hub organization is
            // read.
            val organizations = orgClient.getOrganizationPage(filter, FieldPartial(Partial.Organization.ID)).getOrganizations()
            if (organizations.isNotEmpty()) {
                // an existing Hub organization with the same name is linked instead of creating a new one
                val jsonItem = organizations[0]
                // The !! throws if Hub returned no id, and the catch below turns that into a
                // failure result.
                val id0 = jsonItem.id!!
                youtrackEntity.hubUuid = id0
                return SuccessExportResult(id0, "Organization ${youtrackEntity.name} linked with Hub")
            } else {
                val newOrg = OrganizationJSON()
                newOrg.setName(youtrackEntity.name)
                val result = orgClient.createOrganization(newOrg)
                youtrackEntity.hubUuid = result.id
                val id0 = result.id!!
                return SuccessExportResult(id0, "Organization ${youtrackEntity.name} exported into Hub")
            }
        } catch (e: Exception) {
            // Every exception from the Hub calls or the !! checks ends here, so export reports
            // failure instead of throwing.
            return FailureExportResult("The following organization cannot be exported to hub: ${youtrackEntity.name}", e)
        }
    }
}
