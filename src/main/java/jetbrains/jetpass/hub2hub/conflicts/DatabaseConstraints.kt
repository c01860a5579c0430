/*
 * Repairs user-management data in three ways: it gives the host service's license to users who are
 * not banned, deletes entities whose composite key repeats one already seen, and restores
 * parent-to-child links that aggregated entities are missing. The entry points do not depend on
 * one another. Each works on the current DNQ session. fixAggregationBackLinks reads the raw
 * persistent transaction in packs and flushes it as it goes.
 */
package jetbrains.jetpass.hub2hub.conflicts

import com.jetbrains.teamsys.dnq.database.EntityOperations
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboardPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserDashboard
import jetbrains.jetpass.userManagement.persistence.dnq.XdVCSUserName
import jetbrains.jetpass.userManagement.persistence.license.isUnlimited
import jetbrains.jetpass.userManagement.persistence.migration.RefactoringUtil
import jetbrains.jetpass.webr.DnqUtils
import jetbrains.ring.license.InvalidLicenseException
import jetbrains.ring.license.reader.LicenseReader
import java.util.Locale
import kotlin.sequences.asIterable
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import mu.KLogging

object DatabaseConstraints : KLogging() {
    @JvmStatic
    fun applyHostServiceLicense() {
        // These are assigned inside the with block so they can be used after it. A null license
        // means there is nothing to assign.
        val hostServiceName: String
        val license: XdLicenseSettings?
        with(XdRoots.rootService.hostService) {
            hostServiceName = this.name
            license = this.license
        }
        if (license == null) return

        // settings becomes null for an unlimited license and for one that LicenseReader rejects.
        // Users are only given a license that is valid and limited.
        val settings: XdLicenseSettings? = try {
            val ringLicense = LicenseReader().read(license.licenseName, license.licenseKey)
            when {
                ringLicense.isUnlimited() -> {
                    logger.info { "License '${license.licenseName}' for '$hostServiceName' is unlimited. No users assigned with license explicitly." }
                    null
                }
                else -> license
            }
        } catch (e: InvalidLicenseException) {
            logger.warn(e) { "License for service '$hostServiceName' is invalid. Users won't be assigned with the license" }
            null
        }

        // doUnit receives the query that selects candidate users, the action to run for each user
        // and a message with a %d count placeholder.
        settings?.let { xdLicense ->
            // Not banned users that don't have the license yet
            RefactoringUtil.doUnit(
                    { XdBaseUser.all().query(XdBaseUser::banned ne true).exclude(xdLicense.users).asSequence().asIterable() },
                    { user -> user.licenses.add(xdLicense) },
                    "Added %d license(s) to users from service: $hostServiceName"
            )
        }
    }

    @JvmStatic
    fun fixVCSUserNames() {
        fixUniqueness(XdVCSUserName) { "${it.user.uuid}.${it.name}" }
    }

    @JvmStatic
    fun fixJPProjectRoles() {
        fixUniqueness(XdProjectRole) { "${it.holder.uuid}.${it.role.uuid}.${it.project.uuid}" }
    }

    @JvmStatic
    fun fixJPDashboardPermissions() {
        fixUniqueness(XdDashboardPermission) { "${it.reference.uuid}.${it.principal.uuid}" }
    }

    @JvmStatic
    fun fixJPUserDashboards() {
        fixUniqueness(XdUserDashboard) { "${it.reference.uuid}.${it.user.uuid}" }
    }

    /**
     * Keeps the first entity seen for each lowercased key and deletes every later match, so the
     * order of all() decides which duplicate survives. Example: "U1.Alice" and then "u1.alice"
     * both become "u1.alice", so the second entity is deleted.
     */
    private fun <E : XdEntity> fixUniqueness(xdEntityType: XdEntityType<out E>, getUniqueValue: (E) -> String) {
        val allItems = xdEntityType.all().asSequence()
        // count() runs through the sequence once to size the set, and forEach runs through it a
        // second time.
        HashSet<String>(allItems.count()).let { index ->
            allItems.forEach {
                val unique = getUniqueValue(it).toLowerCase(Locale.getDefault())
                if (index.contains(unique)) {
                    logger.warn { "Index corrupted for ${xdEntityType.entityType}:$unique - will be removed" }
                    it.delete()
                } else {
                    index.add(unique)
                }
            }
        }
    }

    /**
     * These names are properties stored on aggregated child entities. Their values name the
     * child-to-parent link and the parent-to-child link.
     */
    const val CHILD_TO_PARENT_LINK_NAME = "__CHILD_TO_PARENT_LINK_NAME__"
    const val PARENT_TO_CHILD_LINK_NAME = "__PARENT_TO_CHILD_LINK_NAME__"
    /**
     * Sets how many children each pass reads and how many added links trigger a flush.
     */
    private const val PACK_SIZE = 5000

    // Restores missing parent-to-child links of aggregated entities, processing them in packs
    @JvmStatic
    fun fixAggregationBackLinks() {
        // The code casts to the raw persistent transaction so it can list entity types and query
        // properties by name.
        val txn: PersistentStoreTransaction = DnqUtils.currentPersistentSession as PersistentStoreTransaction
        txn.entityTypes.forEach { type ->
            var processed = 0
            var fixed = 0
            while (true) {
                var inc = 0
                // The query is rebuilt on every pass, and skip(processed) resumes after the
                // children already checked. An empty pass ends the loop for this type. Example:
                // 12000 children give passes of 5000, 5000 and 2000, then an empty pass.
                val children: EntityIterableBase = txn.findWithProp(type, PARENT_TO_CHILD_LINK_NAME)
                for (child in children.skip(processed).take(PACK_SIZE)) {
                    if (checkAndFixBackLink(child, type)) {
                        fixed++
                    }
                    inc++
                }

                if (inc <= 0) break

                processed += inc
                // fixed carries over between passes and resets only after a flush. A flush
                // therefore happens once more than PACK_SIZE links have been added since the last
                // one.
                if (fixed > PACK_SIZE) {
                    txn.flush()
                    fixed = 0
                }
            }
        }
        // This flush saves the remaining fixes that never reached the threshold.
        txn.flush()
    }

    /**
     * Returns true only when it adds a link. If either marker property is missing, it throws and
     * stops the repair. A child without a parent is left unchanged.
     */
    private fun checkAndFixBackLink(child: Entity, type: String): Boolean {
        val parentToChildLinkName = child.getProperty(PARENT_TO_CHILD_LINK_NAME) as String?
                ?: throw IllegalStateException("$PARENT_TO_CHILD_LINK_NAME link $type is broken!")
        val childToParentLinkName = child.getProperty(CHILD_TO_PARENT_LINK_NAME) as String?
                ?: throw IllegalStateException("$CHILD_TO_PARENT_LINK_NAME link $type is broken!")
        val parent: Entity? = child.getLink(childToParentLinkName)
        if (!EntityOperations.equals(parent, null)) {
            val myChildren = parent!!.getLinks(parentToChildLinkName)
            // The child also counts as present when parent.getLink returns it directly. Otherwise
            // it is missing on both sides and gets added.
            if (!myChildren.contains(child) && !EntityOperations.equals(child, parent.getLink(parentToChildLinkName))) {
                logger.warn { "${parent.type}.$parentToChildLinkName doesn't contain: ${child.id}" }
                logger.warn { "Adding child ${child.id} to parent ${parent.id} as $parentToChildLinkName" }
                return parent.addLink(parentToChildLinkName, child)
            }
        }
        return false
    }
}
