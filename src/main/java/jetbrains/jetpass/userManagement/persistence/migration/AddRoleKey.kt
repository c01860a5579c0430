/*
 * Fills in a key for roles whose key is null, using XdBaseRole.keyFromName with a name and whether
 * the role is an XdRole. For an XdRole whose current name is not one of the default names, the
 * name comes from its event history. It is the old "name" value from the first event targeting the
 * role's uuid whose property changes record a rename from a default name.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent
import jetbrains.jetpass.userManagement.persistence.event.change.PropertyChangeData
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class AddRoleKey : MigrationImpl() {
    override fun apply() {
        doUnit("Processed %d roles", { XdBaseRole.query(XdBaseRole::key.eq(null)) }) { role ->
            role.key = XdBaseRole.keyFromName(getHistoricalRoleName(role), role is XdRole)
        }
    }

    // A renamed custom role keeps the default name it had before the rename, if its event history shows one
    private fun getHistoricalRoleName(role: XdBaseRole) = when {
        role is XdRole -> {
            if (role.name !in defaultRoleNames) {
                // Events are checked in query order. If no event yields a default old name, the
                // current name is used.
                XdEvent.query(XdEvent::targetId.eq(role.uuid)).asSequence().mapNotNull { event ->
                    (event.apiChanges.asSequence().filterIsInstance<PropertyChangeData>().firstOrNull {
                        it.fieldName == "name"
                    }?.oldValue as String?)?.takeIf { it in defaultRoleNames }
                }.firstOrNull() ?: role.name
            } else role.name
        }
        else -> role.name
    }

    private val defaultRoleNames = setOf("System Admin", "Project Admin", "Developer", "Observer")
}
