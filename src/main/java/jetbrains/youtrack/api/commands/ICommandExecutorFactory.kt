/*
 * A factory decides whether it applies to a context, a command type and a field, and if so creates
 * an executor bound to a command list. It also acts as a Suggestable.
 */
package jetbrains.youtrack.api.commands

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.Suggestable
import jetbrains.youtrack.core.persistent.issue.XdProject

interface ICommandExecutorFactory : Suggestable {

    fun canCreateExecutor(context: IContext, commandType: PredefinedCommandType?, field: IField?, isSuggest: Boolean): Boolean
    /**
     * All or nothing: if canCreateExecutor is true, every selected project of the context is
     * returned as a set, with duplicates collapsed; otherwise the set is empty.
     */
    fun getProjectsForExecutor(context: IContext, commandType: PredefinedCommandType?, field: IField?, isSuggest: Boolean): Set<XdProject> {
        return if (canCreateExecutor(context, commandType, field, isSuggest)) context.selectedProjects.toSet() else emptySet()
    }

    fun create(commandList: ICommandList, commandType: PredefinedCommandType?, field: IField?, ctx: IContext): ICommandExecutor?
}
