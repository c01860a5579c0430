/*
 * Defaults executors to having no field and not being a tail command; subclasses supply execution
 * and presentation.
 */
package jetbrains.youtrack.commands.impl.executor

import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.parser.IField

abstract class BaseCommandExecutor : ICommandExecutor {
    public override val field: IField? get() {
        return null
    }

    public override val isTailCommand: Boolean get() {
        return false
    }
}
