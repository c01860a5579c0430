package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.firstOrNull

/**
 * The project of the short name given in a refactoring parameter; an unknown name stops the refactoring.
 */
fun findProject(shortName: String): XdProject = transactional {
    XdProject.findByKey(shortName) ?: throw RuntimeException("Could not find project with short name [$shortName]")
}

/**
 * The first custom field prototype of the name given in a refactoring parameter; an unknown name stops the refactoring.
 */
fun findPrototype(name: String): XdCustomFieldPrototype = transactional {
    XdCustomFieldPrototype.findPrototypes(name).firstOrNull()
            ?: throw RuntimeException("Could not find custom field prototype with name [$name]")
}
