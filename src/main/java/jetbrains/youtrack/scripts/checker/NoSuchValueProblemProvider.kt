/*
 * Chooses the validation problem reported when a script names a value that a field lacks. Each
 * provider declares the entity type it handles. The default gives a plain NoSuchValueProblem, the
 * group and tag providers add a quick fix that creates the missing value, and the user provider
 * returns its own problem type built from the value alone. Only the three type-specific providers
 * are Spring components.
 */
package jetbrains.youtrack.scripts.checker

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.scripts.checker.problem.CreateTagQuickFix
import jetbrains.youtrack.scripts.checker.problem.CreateUserGroupQuickFix
import jetbrains.youtrack.scripts.checker.problem.NoSuchUserProblem
import jetbrains.youtrack.scripts.checker.problem.NoSuchValueProblem
import jetbrains.youtrack.scripts.checker.problem.ValidationProblem
import jetbrains.youtrack.scripts.checker.problem.fix.QuickFix
import jetbrains.youtrack.scripts.requirement.TypeRequirement
import jetbrains.youtrack.scripts.wrappers.EntityValueResolver
import org.springframework.stereotype.Component

/**
 * Makes the problem for a value that a script requires and a field of [entityType] lacks.
 */
interface NoSuchValueProblemProvider {
    val entityType: String

    /**
     * value is the text the script used that matched nothing, such as a group name.
     */
    fun createProblem(project: XdProject, requirement: TypeRequirement, typeResolver: EntityValueResolver, value: String): ValidationProblem
}

/**
 * Serves every type without a provider of its own.
 */
class DefaultNoSuchValueProblemProvider : NoSuchValueProblemProvider {
    override val entityType: String
        get() = ""

    /**
     * Passes every argument through to the plain problem and adds no quick fix.
     */
    override fun createProblem(project: XdProject, requirement: TypeRequirement, typeResolver: EntityValueResolver, value: String): ValidationProblem =
            NoSuchValueProblem(project, requirement, typeResolver, value)
}

/**
 * A missing user is offered for registration.
 */
@Component
class NoSuchUserProblemProvider : NoSuchValueProblemProvider {
    override val entityType: String
        get() = "User"

    /**
     * Drops the project, requirement and resolver and builds the problem from the missing value
     * alone.
     */
    override fun createProblem(project: XdProject, requirement: TypeRequirement, typeResolver: EntityValueResolver, value: String): ValidationProblem =
            NoSuchUserProblem(value)
}

/**
 * A missing group is offered for creation.
 */
@Component
class NoSuchUserGroupProblemProvider : NoSuchValueProblemProvider {
    /**
     * Takes the type name from the group entity, so it follows that entity's registered name.
     */
    override val entityType: String
        get() = XdUserGroup.entityType

    override fun createProblem(project: XdProject, requirement: TypeRequirement, typeResolver: EntityValueResolver, value: String): ValidationProblem =
            object : NoSuchValueProblem(project, requirement, typeResolver, value) {
                // Builds a fresh list on each read, holding one fix that creates a group of the
                // missing name.
                override val quickFixes: Iterable<QuickFix>
                    get() = listOf(CreateUserGroupQuickFix(value))
            }
}

/**
 * A missing tag is offered for creation.
 */
@Component
class NoSuchIssueTagProblemProvider : NoSuchValueProblemProvider {
    /**
     * Given as a literal, unlike the group provider's type, so it has to match the tag entity's
     * type name by hand.
     */
    override val entityType: String
        get() = "IssueTag"

    override fun createProblem(project: XdProject, requirement: TypeRequirement, typeResolver: EntityValueResolver, value: String): ValidationProblem =
            object : NoSuchValueProblem(project, requirement, typeResolver, value) {
                override val quickFixes: Iterable<QuickFix>
                    get() = listOf(CreateTagQuickFix(value))
            }
}
