/*
 * Field predicate for executing commands: it unwraps the predefined command's type and accepts
 * only primary nodes.
 */
package jetbrains.youtrack.commands.predicate

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.commands.impl.type.PredefinedCommand

class FieldPredicate(context: IContext, type: PredefinedCommand?) : BaseFieldPredicate(context, type?.predefinedCommandType) {

    override val onlyPrimary: Boolean
        get() = true
}
