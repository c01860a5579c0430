/*
 * Deletes extra resources, permissions and default roles that share both a service and a key, so
 * that no more than one of each stays linked per service and key. apply runs one DuplicateFinder
 * for each of the three entity types. Each finder scans every entity of its type and keeps the
 * current survivor for each key in a map. When two entities share a key, it checks both against
 * the service's own collection to decide which ones to delete and which one remains the survivor.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.iterator
import mu.KLogging

class RemoveDoubledServiceChildren(previousMigration: MigrationImpl) : PluggedMigrationImpl() {

    companion object : KLogging()

    override var previousMigration: MigrationImpl = previousMigration

    override fun apply() {
        object : DuplicateFinder<XdResource>(XdResource) {
            /**
             * The key joins the service uuid and the entity key, so the same key under two
             * different services does not count as a duplicate.
             */
            override fun getKey(entity: XdResource) = "${entity.service.uuid}/${entity.key}"
            override fun contains(entity: XdResource) = entity in entity.service.resources
        }.find()
        object : DuplicateFinder<XdPermission>(XdPermission) {
            override fun getKey(entity: XdPermission) = "${entity.service.uuid}/${entity.key}"
            override fun contains(entity: XdPermission) = entity in entity.service.permissions
        }.find()
        object : DuplicateFinder<XdDefaultRole>(XdDefaultRole) {
            override fun getKey(entity: XdDefaultRole) = "${entity.service.uuid}/${entity.key}"
            override fun contains(entity: XdDefaultRole) = entity in entity.service.defaultRoles
        }.find()
    }

    /**
     * Subclasses supply the grouping key and the back-reference check; find holds the scan and the
     * deletion rules.
     */
    abstract class DuplicateFinder<XD : XdUUIDObject>(val entityType: XdEntityType<out XD>) {

        fun find() {
            // Holds the current survivor for each key; a later entity with the same key is
            // compared against it.
            val duplicateMap = HashMap<String, XD>()
            for (resource in entityType.all()) {
                val key = getKey(resource)
                duplicateMap.get(key).let {
                    if (it == null) {
                        duplicateMap[key] = resource
                    } else {
                        print("Found ${entityType.entityType} Duplicate", resource)
                        print("Found ${entityType.entityType} Duplicate", it)
                        // Both checks run before any decision is made, and each check deletes its
                        // own entity if the service no longer lists it.
                        val isRealLink = validate(resource)
                        val dupLinkIsReal = validate(it)
                        // If both entities are still listed by the service, the one seen earlier
                        // is deleted. For example, with A, B and C all linked under one key, A is
                        // deleted when B arrives and B is deleted when C arrives, leaving C.
                        if (dupLinkIsReal && isRealLink) {
                            print("Found ${entityType.entityType} equal duplicate. Removing by random.", it)
                            it.delete()
                        }
                        // A linked newcomer becomes the survivor. If only the old entry is linked,
                        // the map stays unchanged.
                        if (isRealLink) {
                            duplicateMap[key] = resource
                        } else if (!dupLinkIsReal) {
                            duplicateMap.remove(key)
                        }
                    }
                }
            }
        }

        abstract fun getKey(entity: XD): String

        // Keeps the entity if its service still references it, otherwise deletes it
        private fun validate(entity: XD): Boolean {
            return if (contains(entity)) {
                print("Has broken back ref -- leaving", entity)
                true
            } else {
                print("New entity -- deleting", entity)
                entity.delete()
                false
            }
        }

        private fun print(prefix: String, resource: XD) {
            logger.warn("$prefix key/id: ${getKey(resource)}/${resource.uuid}")
        }

        abstract fun contains(entity: XD): Boolean
    }

}
