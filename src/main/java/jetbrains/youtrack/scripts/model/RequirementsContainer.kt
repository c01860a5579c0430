package jetbrains.youtrack.scripts.model

import jetbrains.youtrack.scripts.requirement.TypeRequirement

/**
 * Holds the types, fields and values that a scripting object needs in a project.
 */
interface RequirementsContainer {
    var requirements: MutableList<TypeRequirement>
}
