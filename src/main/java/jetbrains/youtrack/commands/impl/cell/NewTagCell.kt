/*
 * Treats a new-tag value cell as an error when the inherited field-value check fails or when the
 * logged-in user lacks the CREATE_WATCH_FOLDER permission.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.type.PredefinedCommand
import jetbrains.youtrack.core.security.Permission

internal class NewTagCell(startToken: Int, endToken: Int, type: PredefinedCommand?, field: IField?) : FieldValueCell(startToken, endToken, type, listOfNotNull(field)) {
    override val isError: Boolean get() {
        return super.isError || !xdLoggedInUser.hasPermission(Permission.CREATE_WATCH_FOLDER)
    }
}
