/*
 * Combines several project-specific factories into one factory whose create builds a
 * CompositeCommandExecutor. It reports itself as primary, accepts every context and command type,
 * and offers no suggestions. It takes its name from the first wrapped factory, or null when the
 * list is empty. The projects it covers are simply the context's selected projects.
 */
package jetbrains.youtrack.commands.impl.executor

import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.LocalContext
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.core.persistent.issue.XdProject

public open class CompositeCommandExecutorFactory(private val factories: List<ProjectSpecificCommandExecutorFactory>) : ICommandExecutorFactory {
    public override val name: String? = factories.firstOrNull()?.factory?.name

    public override fun canCreateExecutor(context: IContext, commandType: PredefinedCommandType?, field: IField?, isSuggest: Boolean): Boolean = true


    public override fun getSuggestion(context: LocalContext, matching: String, completionStart: Int, completionEnd: Int): Suggestion? = null

    public override val isPrimary: Boolean get() = true

    public override fun getProjectsForExecutor(context: IContext, commandType: PredefinedCommandType?, field: IField?, isSuggest: Boolean): Set<XdProject> {
        return context.selectedProjects.toSet()
    }

    public override fun create(commandList: ICommandList, commandType: PredefinedCommandType?, field: IField?, ctx: IContext): ICommandExecutor? {
        val projectToExecutor = HashMap<XdProject, ICommandExecutor>()

        // For each wrapped factory, one executor is created per project it lists, using that
        // factory's own field, and mapped to the project; a later factory listing the same project
        // overwrites the earlier entry. A null executor aborts the whole creation with a
        // LogicException.
        for (factory in factories) {
            for (project in factory.projects) {
                val executor = factory.factory.create(commandList, commandType, factory.field, ctx)
                if (executor == null) {
                    throw LogicException("No executor for project " + project.shortName)
                } else {
                    projectToExecutor.put(project, executor)
                }
            }
        }
        // The composite gets the field passed in, so its presentation shows the field name.
        return CompositeCommandExecutor(field, projectToExecutor)
    }
}
