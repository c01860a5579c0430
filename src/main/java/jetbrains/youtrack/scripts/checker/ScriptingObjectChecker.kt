/*
 * Checks what a scripting object requires of a project and returns the mismatches as validation
 * problems. check() resolves each named type requirement as a project entity and hands it to a
 * TypeChecker. The checker reports each mismatch back through the listener methods of this class,
 * and each of those methods adds one problem to a shared set. The set is cleared at the start of
 * every check(), so a call returns only the problems of its own run.
 */
package jetbrains.youtrack.scripts.checker

import jetbrains.youtrack.api.workflow.wrappers.TypedValueResolver
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.checker.problem.BadCardinalityProblem
import jetbrains.youtrack.scripts.checker.problem.BadTypeNameProblem
import jetbrains.youtrack.scripts.checker.problem.NoSuchFieldProblem
import jetbrains.youtrack.scripts.checker.problem.NoSuchIssueLinkProblem
import jetbrains.youtrack.scripts.checker.problem.ValidationProblem
import jetbrains.youtrack.scripts.model.RequirementsContainer
import jetbrains.youtrack.scripts.model.ScriptingObject
import jetbrains.youtrack.scripts.requirement.FieldRequirement
import jetbrains.youtrack.scripts.requirement.TypeRequirement
import jetbrains.youtrack.scripts.wrappers.EntityValueResolver
import jetbrains.youtrack.scripts.wrappers.ValueResolveUtil

/**
 * Checks the requirements of a scripting object against a project and collects a problem for each
 * field, value, type name or cardinality the project does not offer.
 */
class ScriptingObjectChecker(
        val scriptingObject: ScriptingObject,
        private val requirementsContainer: RequirementsContainer,
        private val project: XdProject,
        private val valueResolveUtil: ValueResolveUtil) : TypeProblemListener {

    /**
     * Insertion ordered, so problems come back in the order they were found; a problem equal to
     * one already held is kept once.
     */
    private val problems = LinkedHashSet<ValidationProblem>()

    fun check(): List<ValidationProblem> {
        problems.clear()
        val checker = getTypeChecker(valueResolveUtil, this)
        for (requirement in requirementsContainer.requirements) {
            // A requirement without a name is skipped silently, and no problem is reported for it.
            val typeName = requirement.name ?: continue
            // The resolver carries the requirement's own cardinality, so the checker compares
            // fields against a single or multiple entity of that type.
            checker.checkType(requirement, valueResolveUtil.getProjectEntityValueResolver(null, project, typeName, requirement.multiple))
        }
        return problems.toList()
    }

    override fun noSuchField(typeRequirement: TypeRequirement, fieldRequirement: FieldRequirement) {
        // A missing field whose required type is IssueLinkPrototype becomes an issue link problem;
        // any other missing field becomes a field problem.
        problems.add(if (fieldRequirement.type.name == LINK_TYPE_NAME) {
            NoSuchIssueLinkProblem(requirementsContainer, project, typeRequirement, fieldRequirement)
        } else {
            NoSuchFieldProblem(requirementsContainer, project, typeRequirement, fieldRequirement)
        })
    }

    override fun noSuchValue(typeRequirement: TypeRequirement, typeResolver: EntityValueResolver, value: String) {
        // The problem for a missing value is built by the script problem provider, which also gets
        // the resolver that lacked the value.
        problems.add(getScriptProblemProvider().createProblem(project, typeRequirement, typeResolver, value))
    }

    override fun badTypeName(fieldRequirement: FieldRequirement, resolver: TypedValueResolver) {
        problems.add(BadTypeNameProblem(fieldRequirement, resolver))
    }

    override fun badCardinality(fieldRequirement: FieldRequirement, resolver: TypedValueResolver) {
        problems.add(BadCardinalityProblem(fieldRequirement, resolver))
    }

    companion object {
        private const val LINK_TYPE_NAME = "IssueLinkPrototype"
    }
}
