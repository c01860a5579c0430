package jetbrains.youtrack.commands.impl.executor

import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.parser.IField

/**
 * Defaults for executors bound to no field that are not tail commands.
 */
abstract class BaseCommandExecutor : ICommandExecutor {
    public override fun getField() : IField? {
        return null
    }

    public override fun isTailCommand() : Boolean {
        return false
    }
}
