/*
 * Contract for one check that reports validation problems for a scripting object in a project.
 */
package jetbrains.youtrack.scripts.checker

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.checker.problem.ValidationProblem
import jetbrains.youtrack.scripts.model.ScriptingObject

interface ApplicabilityCheck {

    /**
     * An empty list means the check found nothing wrong.
     */
    fun check(project: XdProject, scriptingObject: ScriptingObject): List<ValidationProblem>
}
