/*
 * Shared base for command parser predicates: it holds the parsing context, the optional command
 * type and a primary-only flag defined by each subclass.
 */
package jetbrains.youtrack.commands.predicate

import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.parser.api.IPredicate

abstract class CommandParserPredicate(
        context: IContext,
        protected val commandType: PredefinedCommandType?
) : IPredicate {

    abstract val onlyPrimary: Boolean
    protected val context: IContext = context
}
