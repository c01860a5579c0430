/*
 * Lets a field value act as its own command executor factory. Both the check and the creation
 * resolve the command's target field with getCommandField and hand this value to
 * FieldValueCommandExecutor.
 */
package jetbrains.youtrack.commands.impl.executor

import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.search.filterCreator.getCommandField

/**
 * A field value (an [IFieldValue]) that a command puts into its field, or alone into its own ([FieldValueCommandExecutor]).
 */
interface FieldValueCommandExecutorFactory : ICommandExecutorFactory {

    /**
     * Implementers must also be IFieldValue, or this cast throws.
     */
    override fun canCreateExecutor(context: IContext, commandType: PredefinedCommandType?, field: IField?, isSuggest: Boolean): Boolean =
            FieldValueCommandExecutor.canSet(this as IFieldValue<*>, context, getCommandField(field))

    /**
     * Returns null, creating no executor, when no command field resolves.
     */
    override fun create(commandList: ICommandList, commandType: PredefinedCommandType?, field: IField?, ctx: IContext): ICommandExecutor? =
            (this as IFieldValue<*>).getCommandField(field)?.let { FieldValueCommandExecutor(it, this, commandType) }
}
