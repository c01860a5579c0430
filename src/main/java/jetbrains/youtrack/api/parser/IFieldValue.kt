/*
 * A value a user can be offered as a suggestion, typed by V, with an optional owning field, a
 * check against a context, and suggestion rules that can depend on a command type.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull

interface IFieldValue<V> : Suggestable {
    val aloneField: IField?
    val fieldValue: V?

    fun matchesContext(context: IContext): Boolean

    val rangeEndName: String?
    val isUnintersectable: Boolean
    fun shouldSuggest(): Boolean
    fun shouldSuggest(command: PredefinedCommandType?): Boolean

    /**
     * Leaving out user takes the logged-in user, and the !! throws when nobody is logged in.
     */
    fun getDisplayName(filterGroup: IField?, user: XdUser = xdLoggedInUserOrNull!!): String?
}
