/*
 * Matches values that can run as a command in some projects for any of the given fields. For each
 * field, a value that is an executor factory is asked which projects it can execute in. Each
 * non-empty answer adds those projects to the matched set and adds a factory bound to that field,
 * value and project list. Both collections keep growing across calls, and allProjectsMatched
 * compares the set with the selected projects.
 */
package jetbrains.youtrack.commands.predicate

import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.commands.impl.executor.ProjectSpecificCommandExecutorFactory
import jetbrains.youtrack.commands.impl.type.PredefinedCommand
import jetbrains.youtrack.core.persistent.issue.XdProject

class ProjectSpecificValuesPredicate(
        context: IContext,
        type: PredefinedCommand?,
        var fields: Iterable<IField>,
        private val isSuggest: Boolean,
        override val onlyPrimary: Boolean
) : CommandParserPredicate(context, type?.predefinedCommandType) {

    private val _matchedProjects = hashSetOf<XdProject>()
    private val _projectSpecificFactories = arrayListOf<ProjectSpecificCommandExecutorFactory>()

    /**
     * Returns the live internal list rather than a copy.
     */
    val projectSpecificFactories: MutableList<ProjectSpecificCommandExecutorFactory> get() = _projectSpecificFactories

    override fun matches(it: Any?): Boolean {
        if (it is IFieldValue<*>) {
            if (onlyPrimary && !it.isPrimary ||
                    isSuggest && !it.shouldSuggest(commandType)) {
                return false
            }
        }

        // Every field is visited even after a hit, so one value can add several factories.
        // Example: fields A and B, where the value runs A in P1 and B nowhere, adds one factory
        // (A, P1) and returns true.
        var projectFound: Boolean = false
        fields.forEach { field ->
            (it as? ICommandExecutorFactory)?.getProjectsForExecutor(context, commandType, field, isSuggest)?.apply {
                if (isNotEmpty()) {
                    projectFound = true
                    _matchedProjects.addAll(this)
                    _projectSpecificFactories.add(ProjectSpecificCommandExecutorFactory(field, it as ICommandExecutorFactory, this))
                }
            }
        }
        return projectFound
    }

    /**
     * True when no projects are selected.
     */
    val allProjectsMatched get() = context.selectedProjects.all { _matchedProjects.contains(it) }
}
