package jetbrains.charisma.persistent

/**
 * A place where a project is used (e.g. a board), listed before the project is changed or removed.
 */
open class ProjectUsage(val project: Project? = null) {
    open fun canAccess(): Boolean = project?.canAccess() ?: true
}

/**
 * Finds the usages of a project of one kind.
 */
interface ProjectUsagesAnalyzer {
    fun getUsages(project: Project): Collection<ProjectUsage>
}
