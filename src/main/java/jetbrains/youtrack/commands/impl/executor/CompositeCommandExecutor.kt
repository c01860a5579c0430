/*
 * Dispatches execution to a per-project executor chosen by the issue's project, so one command can
 * act on issues from several projects. An issue whose project has no entry causes a LogicException
 * naming the project's short name. Presentation and debug text describe the field given at
 * construction.
 */
package jetbrains.youtrack.commands.impl.executor

import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject

public class CompositeCommandExecutor(field: IField?, private val projectToExecutor: Map<XdProject, ICommandExecutor>) : ICommandExecutor {

    override val field: IField? = field

    override fun execute(issue: XdIssue) {
        val executor = projectToExecutor.get(issue.project)
        if (executor == null) {
            throw LogicException("No executor for project " + issue.project.shortName)
        } else {
            executor.execute(issue)
        }
    }

    override val isTailCommand: Boolean get() = false

    override val presentation: String? get() {
        // A null field gives an empty field name in the localized message.
        return localizer.localizedMsg("CompositeCommandExecutor.set_field_value", this.field?.presentation ?: "")
    }

    override val debugDescription: String? get() {
        return "Set value to field " + this.field?.presentation
    }
}
