/*
 * Extensions that decide whether workflow scripts and packages apply to a project, using the
 * loaded-object cache or a fresh check. A fresh check loads the scripting object, wraps it with a
 * requirements container and runs ScriptingObjectChecker. getBrokenObjectsForChange combines both
 * paths: it reads cached problems, applies a change, rechecks and reverts inside one transaction.
 */
package jetbrains.youtrack.scripts.checker

import jetbrains.charisma.main.isEmpty
import jetbrains.charisma.main.isNotEmpty
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.checker.problem.ParseErrorProblem
import jetbrains.youtrack.scripts.checker.problem.ValidationProblem
import jetbrains.youtrack.scripts.model.RequirementsContainer
import jetbrains.youtrack.scripts.model.ScriptingObject
import jetbrains.youtrack.scripts.model.loadedScriptingObjectsLocal
import jetbrains.youtrack.scripts.persistent.XdScript
import jetbrains.youtrack.scripts.persistent.XdScriptPackage
import jetbrains.youtrack.scripts.persistent.scripts
import jetbrains.youtrack.scripts.persistent.scriptingObject
import jetbrains.youtrack.scripts.requirement.TypeRequirement
import jetbrains.youtrack.scripts.wrappers.valueResolveUtil
import kotlinx.dnq.query.asSequence

/**
 * Rechecks each script directly, so the result reflects data changed in the current transaction.
 */
private fun XdProject.getScriptingObjectsWithProblemsIgnoreCache(): List<XdScript> {
    return scripts.filter {
        val problems = it.scriptingObject?.checkObject(this@getScriptingObjectsWithProblemsIgnoreCache)
        problems.isNotEmpty()
    }
}

/**
 * Reads cached problems keyed by script full name; filterNotNull drops names that no longer
 * resolve to a script.
 */
private fun XdProject.getScriptingObjectsWithProblems(): Iterable<XdScript> {
    return loadedScriptingObjectsLocal.getProblemsForProject(this)
            .filterValues { it.isNotEmpty() }.keys
            .map { XdScript.findByFullName(it) }
            .filterNotNull()
}

/**
 * A package counts as broken when any of its rules is not applicable.
 */
fun XdScriptPackage.hasBrokenScriptingObjects(project: XdProject): Boolean {
    return !isApplicableTo(project)
}

private fun XdScript.isApplicableTo(project: XdProject): Boolean {
    return loadedScriptingObjectsLocal.isApplicable(project, this)
}

/**
 * An empty rule set yields true, because all() holds vacuously.
 */
fun XdScriptPackage.isApplicableTo(project: XdProject): Boolean {
    return rules.asSequence().all { it.isApplicableTo(project) }
}

// Applies the change in a new transaction, collects scripts that became broken and reverts the change
fun Iterable<XdProject>.getBrokenObjectsForChange(change: () -> Unit): Iterable<XdScript> {
    return DnqUtils.getTransientStore().transactional(false, null, true) {
        // Problems must be captured before the change, so only newly broken scripts remain after
        // the subtraction.
        val existingProblems = flatMap(XdProject::getScriptingObjectsWithProblems).distinct()
        change()
        val brokenObjects = flatMap(XdProject::getScriptingObjectsWithProblemsIgnoreCache).distinct() - existingProblems
        // Reverting discards the change, so the caller sees only the list and never the
        // modification.
        revert()
        brokenObjects
    }
}

/**
 * A failure while loading the script becomes a single ParseErrorProblem instead of propagating.
 */
fun XdScript.checkObject(p: XdProject): Iterable<ValidationProblem> {
    val scriptingObject = try {
        loadedScriptingObjectsLocal.getScriptingObject(this)
    } catch (e: Exception) {
        return listOf(ParseErrorProblem(e))
    }
    return scriptingObject.checkObject(p)
}

/**
 * Objects that do not hold requirements get a fresh empty container, so the checker always
 * receives one.
 */
fun ScriptingObject.checkObject(project: XdProject) = ScriptingObjectChecker(this, if (this is RequirementsContainer) this else object : RequirementsContainer {
    override var requirements: MutableList<TypeRequirement> = ArrayList()
}, project, valueResolveUtil).check()

/**
 * A null scripting object counts as valid.
 */
fun ScriptingObject?.isValid(project: XdProject) = this == null || checkObject(project).isEmpty()
