/*
 * Resizes stored icons of groups and services to 64 by 64, skipping SVG files. Each kind is loaded
 * in full, logged by count, then handed to RefactoringUtil.doUnit in packs.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import mu.KLogging

class ScaleIcons : MigrationImpl() {
    override fun apply() {
        scale(XdBaseUserGroup.query(XdBaseUserGroup::icon.ne(null)), { it.icon }, "Processed %d groups")
        scale(XdService.query(XdService::icon.ne(null)), { it.icon }, "Processed %d services")
    }

    private fun <XD : XdEntity> scale(entities: XdQuery<XD>, getIcon: (XD) -> XdFile?, message: String) {
        val _entities = entities.toList()
        logger.info(message + ": " + _entities.size)
        // The lambda slices the list at the processed offset and returns how many entities it
        // handled. With 250 entities, packSize 100 and processed 200, it takes the last 50 and
        // returns 50.
        RefactoringUtil.doUnit(message) { processed, packSize ->
            val pack = _entities.drop(processed).take(packSize)
            // mapNotNull drops entities whose icon getter yields null.
            val files = pack.mapNotNull(getIcon)
            files.filter { it.mimeType != "image/svg+xml" }.forEach { it.resize(64, 64) }
            pack.size
        }
    }

    companion object: KLogging()
}
