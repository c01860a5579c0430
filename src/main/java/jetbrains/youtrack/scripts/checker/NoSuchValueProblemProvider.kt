package jetbrains.youtrack.scripts.checker

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.checker.problem.NoSuchValueProblem
import jetbrains.youtrack.scripts.checker.problem.ValidationProblem
import jetbrains.youtrack.scripts.requirement.TypeRequirement
import jetbrains.youtrack.scripts.wrappers.EntityValueResolver

/**
 * Makes the problem for a value that a script requires and a field of [entityType] lacks.
 */
interface NoSuchValueProblemProvider {
    val entityType: String

    fun createProblem(project: XdProject, requirement: TypeRequirement, typeResolver: EntityValueResolver, value: String): ValidationProblem
}

/**
 * Serves every type without a provider of its own.
 */
class DefaultNoSuchValueProblemProvider : NoSuchValueProblemProvider {
    override val entityType: String
        get() = ""

    override fun createProblem(project: XdProject, requirement: TypeRequirement, typeResolver: EntityValueResolver, value: String): ValidationProblem =
            NoSuchValueProblem(project, requirement, typeResolver, value)
}
