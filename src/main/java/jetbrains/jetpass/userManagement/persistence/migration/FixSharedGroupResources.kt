/*
 * Gives each user group that shares its resource with other groups a separate resource, then
 * deletes user-group resources that no group points to. In each shared bucket one group keeps the
 * original resource, and the others reuse an orphaned resource keyed by their name or get a newly
 * created one.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import mu.KLogging

/**
 * Gives every UserGroup that shares its Resource with other groups a Resource of its own,
 * then removes group Resources no group refers to.
 */
class FixSharedGroupResources : MigrationImpl() {

    companion object : KLogging() {
        /**
         * Orphans are resources of type user-group that are absent from the distinct set of
         * resources referenced by all groups.
         */
        fun findAbandonedGroupResources(): XdQuery<XdResource> = XdResource.query(
            XdResource::type.eq("user-group")
        ).exclude(XdBaseUserGroup.all().mapDistinct(XdBaseUserGroup::resource))
    }

    override fun apply() {
        val abandonedGroupResources = findAbandonedGroupResources()

        XdBaseUserGroup.all()
            .asSequence()
            .groupBy { it.resource }
            .filter { it.value.size > 1 }
            .forEach { resource, groups ->
                val originGroup = groups.firstOrNull { it.name == resource.key } ?: groups.first()
                groups.minus(originGroup).forEach { group ->
                    val abandonedResource = abandonedGroupResources.firstOrNull(XdResource::key.eq(group.name))
                    val abandonedPresentation = abandonedResource?.presentation

                    group.setAndSyncResource(
                        abandonedResource ?: XdBaseUserGroup.createResourceForGroup(group)
                    )
                    logger.info { "Fixed resource for group [$group]: $resource -> ${group.resource}" +
                            abandonedPresentation?.let { ". Reused abandoned resource $abandonedPresentation" }.orEmpty()
                    }
                }
            }

        // The orphan query runs again after reassignment, so only resources that are still
        // unreferenced are deleted, including orphans that were not reused.
        findAbandonedGroupResources().takeIf { it.isNotEmpty }
            ?.apply {
                asSequence().forEach {
                    it.delete()
                    logger.warn { "Removed an abandoned group resource $it" }
                }

            }
    }

    /**
     * Key and name are set to the group name, which the key-to-name matching on the origin group
     * and on orphan reuse relies on.
     */
    private fun XdBaseUserGroup.setAndSyncResource(resource: XdResource) {
        this.resource = resource
        resource.key = name
        resource.name = name
    }
}
