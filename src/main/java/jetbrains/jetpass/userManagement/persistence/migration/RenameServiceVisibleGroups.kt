/*
 * Adds each service's groups from the legacy "headerVisibleGroups" link to its viewers and then
 * clears that legacy link. The legacy link is read from the raw entity and wrapped as
 * XdBaseUserGroup. The clearing runs on the persistent entity through the current session's
 * addChangeAndRun.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import com.jetbrains.teamsys.dnq.database.TransientSessionImpl
import jetbrains.exodus.database.TransientEntity
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.webr.DnqUtils
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.isNotEmpty

class RenameServiceVisibleGroups: MigrationImpl() {

    val LEGACY_PROPERTY = "headerVisibleGroups"

    override fun apply() {
        XdService.all().asSequence().forEach {
            val xdGroups = it.entity.getLinks(LEGACY_PROPERTY).asQuery(XdBaseUserGroup)
            // Services with no legacy groups are left untouched, so their viewers do not change.
            if (xdGroups.isNotEmpty) {
                it.viewers.addAll(xdGroups)
                // clear the legacy link directly on the persistent entity
                (DnqUtils.currentTransientSession as TransientSessionImpl).addChangeAndRun {
                    (it.entity as TransientEntity).persistentEntity.setLink(LEGACY_PROPERTY, null)
                }
            }
        }
    }
}
