/*
 * Field predicate for suggestions: it takes the command type directly and also accepts non-primary
 * nodes.
 */
package jetbrains.youtrack.commands.predicate

import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext

class SuggestFieldPredicate(context: IContext, type: PredefinedCommandType?)
    : BaseFieldPredicate(context, type) {
    override val onlyPrimary: Boolean
        get() = false
}
