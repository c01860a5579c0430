/*
 * Keeps local organizations in step with Hub. Add and update both fetch the organization from Hub
 * by the event target id and copy its fields onto the local organization with the same hub uuid,
 * creating one when none exists. Removal deletes the matching local organization. Passing true
 * means events authored by this service are handled too.
 */
package jetbrains.youtrack.ring.listeners.hub

import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.sync.hubUuidCache
import mu.KLogging
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

class OrganizationHubEventListener : FilteringHubEventListener<Organization>(true) {
    companion object : KLogging() {
        val PARTIAL: FieldPartial<Partial.Organization> = FieldPartial(
                Partial.Organization.KEY,
                Partial.Organization.NAME,
                Partial.Organization.DESCRIPTION,
                Partial.Organization.ID,
                Partial.Organization.ICON_URL,
                Partial.Organization.PROJECTS(
                        Partial.Project.ID
                )
        )
    }

    override fun handleAdded(event: Event) = syncOrganization(event.getTargetId())

    override fun handleUpdated(event: Event) = syncOrganization(event.getTargetId())

    override fun handleRemoved(event: Event) {
        XdOrganization.findByUuid(event.getTargetId())?.delete()
    }

    private fun syncOrganization(uuid: String) {
        // Looks up the local organization by Hub id, or creates a new one before asking Hub for
        // the data.
        val organization = XdOrganization.findByUuid(uuid) ?: XdOrganization.new()
        ringApi.ringClient.organizationClient.getOrganization(uuid, PARTIAL)?.run {
            organization.apply {
                this.hubUuid = this@run.id
                // When a field is missing, the name falls back to "Organization <id>" and the key
                // falls back to the Hub id.
                name = this@run.name ?: "Organization ${this@run.id}"
                key = this@run.key ?: this@run.id!!
                description = this@run.description
                iconUrl = this@run.iconUrl

                val hubProjects = this@run.projects
                // Project links are replaced only when Hub returned a project list, so a null list
                // leaves the existing links as they are. Each Hub project id may map to zero or
                // more local projects through hubUuidCache.
                if (hubProjects != null) {
                    this.projects.clear()
                    this.projects.addAll(
                            hubProjects.flatMap { hubUuidCache.getProjects(it.id!!) }
                    )
                }
            }
        }
    }

    /**
     * Returns the first organization whose hubUuid equals the given uuid, or null.
     */
    private fun XdOrganization.Companion.findByUuid(uuid: String): XdOrganization? = all().filter { it.hubUuid eq uuid }.firstOrNull()
}
