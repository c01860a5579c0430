/*
 * Command executor factory that hands back one fixed executor, given at construction, and ignores
 * the command list, type, field and context it is asked about.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.LocalContext
import jetbrains.youtrack.api.parser.Suggestion

class PresetCommandExecutorFactory(private val executor: ICommandExecutor?) : ICommandExecutorFactory {

    override val name: String? get() {
        return null
    }

    override fun canCreateExecutor(context: IContext, commandType: PredefinedCommandType?, field: IField?, isSuggest: Boolean): Boolean {
        // Claims support exactly when an executor was supplied, so a factory built with null never
        // offers to handle a command.
        return executor != null
    }

    override fun create(commandList: ICommandList, commandType: PredefinedCommandType?, field: IField?, ctx: IContext): ICommandExecutor? {
        // Returns the same instance on every call.
        return executor
    }

    override fun getSuggestion(context: LocalContext, matching: String, completionStart: Int, completionEnd: Int): Suggestion? {
        return null
    }

    override val isPrimary: Boolean get() {
        return false
    }
}
