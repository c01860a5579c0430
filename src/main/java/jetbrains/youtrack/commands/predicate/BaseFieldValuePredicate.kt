/*
 * Accepts a parsed value only if it is an executor factory that can build an executor for the
 * field and command type.
 */
package jetbrains.youtrack.commands.predicate

import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue

abstract class BaseFieldValuePredicate(context: IContext, type: PredefinedCommandType?, val field: IField?) : CommandParserPredicate(context, type) {
    abstract val isSuggest: Boolean

    override fun matches(it: Any?): Boolean {
        // Inputs that are not field values skip these filters and go straight to the factory
        // check.
        if (it is IFieldValue<*>) {
            if (onlyPrimary && !it.isPrimary ||
                    isSuggest && !it.shouldSuggest(commandType)) {
                return false
            }
        }

        // Anything that is not an ICommandExecutorFactory yields false.
        return (it as? ICommandExecutorFactory)?.canCreateExecutor(context, commandType, field, isSuggest) ?: false
    }
}
