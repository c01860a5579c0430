/*
 * Keeps attribute-based swimlanes on user-typed fields in step with user changes. When a user is
 * banned or renamed, swimlane values named after the old login are deleted, and a value for the
 * current login is added unless the swimlane already holds one. When a user is removed, its values
 * are only deleted. Both paths use the same lookup.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.charisma.customfields.complex.user.UserFieldType
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeValue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.gaprest.db.util.asIterable
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Service

@Service
class UsersListener : AgileEntityListener<XdUser> {

    override val entityType: XdEntityType<XdUser> get() = XdUser

    override fun updatedSync(old: XdUser, current: XdUser) {
        // Because && binds tighter than ||, this runs when the banned flag changed and is now
        // true, or whenever the login changed.
        if (old hasChanges XdUser::banned && current.banned || old.login != current.login) {
            updateAffectedAgiles(old, current)
        }
    }

    // Swimlane values bound to the old login are replaced by one for the current login
    private fun updateAffectedAgiles(old: XdUser, current: XdUser) {
        for (attributeValue in getAffectedValues(old.login)) {
            val swimlaneSettings = attributeValue.parent
            attributeValue.delete()
            if (!swimlaneSettings.stringValues.contains(current.login)) {
                XdAttributeValue.new {
                    name = current.login
                    parent = swimlaneSettings
                }
            }
        }
    }

    override fun removedSync(removed: XdUser) {
        for (attributeValue in getAffectedValues(removed.login)) {
            attributeValue.delete()
        }
    }

    /**
     * Scans every swimlane setting whose field has a user type and matches values whose name
     * exactly equals the login.
     */
    private fun getAffectedValues(userLogin: String): Iterable<XdAttributeValue> =
        XdAttributeBasedSwimlaneSettings.all().asIterable()
            .filter { it.field?.type is UserFieldType }
            .flatMap { it.values.asIterable() }
            .filter { it.name == userLogin }
}
