/*
 * Records that a board uses a custom field, and gates access and updates on that board's
 * permissions.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.customfields.rest.CustomFieldUsage
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.agile.settings.Agile
import jetbrains.youtrack.core.security.Permission

abstract class CustomFieldAgileUsage(
    customField: CustomField? = null,
    open val agile: Agile? = null
) : CustomFieldUsage(customField) {

    open fun remove() {
    }

    /**
     * With no board attached, updating is allowed.
     */
    open fun canUpdate(): Boolean = agile?.canUpdate() ?: true

    override fun canAccess(): Boolean {
        if (super.canAccess()) {
            // The board is checked only after the base check passes, and ADMIN_READ_APP grants
            // access even when the board refuses it.
            return ((agile?.canAccess() ?: true) ||
                    xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
                    )
        }

        return false
    }
}
