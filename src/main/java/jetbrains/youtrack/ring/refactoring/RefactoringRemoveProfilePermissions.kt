/*
 * Deletes two permissions from Hub, reading each permission id from a named property on the ring
 * settings entity, and then marks the refactoring as applied. If any lookup or deletion throws, a
 * warning is logged and markApplied is skipped, so the refactoring is left unapplied.
 */
package jetbrains.youtrack.ring.refactoring

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.persistence.ringSettings
import mu.KLogging

class RefactoringRemoveProfilePermissions : XdRefactoring() {
    override fun getName() = "Drop obsolete `Read Not Own Profile` and `Update Not Own Profile` permissions"

    override fun apply() {
        try {
            // A null property means no id is stored, so the delete for that permission is skipped.
            PrimitiveAssociationSemantics.get(ringSettings.entity, "\$\$permission_READ_NOT_OWN_PROFILE\$\$", String::class.java)?.let {
                ringApi.permissionDAO.client.deletePermission(it.toString())
            }
            PrimitiveAssociationSemantics.get(ringSettings.entity, "\$\$permission_UPDATE_NOT_OWN_PROFILE\$\$", String::class.java)?.let {
                ringApi.permissionDAO.client.deletePermission(it.toString())
            }
            // Reached only when both lookups and any deletions finished without an exception.
            markApplied()
        } catch (e: Exception) {
            logger.warn("Permission refactoring cannot be applied", e)
        }
    }

    companion object : KLogging()
}
