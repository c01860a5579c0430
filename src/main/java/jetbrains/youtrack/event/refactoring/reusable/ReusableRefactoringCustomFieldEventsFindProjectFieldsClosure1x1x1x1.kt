/*
 * Supplies the error message naming a field that is missing from a project, built only when
 * invoked.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.youtrack.core.persistent.issue.XdProject

internal class ReusableRefactoringCustomFieldEventsFindProjectFieldsClosure1x1x1x1(private val name: String, private val project: XdProject) : () -> Any? {
    override fun invoke(): Any? = "Could not find field [$name] in project [${project.shortName}]"
}
