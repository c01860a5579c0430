package jetbrains.youtrack.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * Copies what a part of the application keeps for a project when the project is cloned.
 */
interface ProjectCloneHandler {
    /**
     * What must be done before the handler runs.
     */
    val prerequisites: Prerequisites

    fun clone(source: XdProject, target: XdProject)

    enum class Prerequisites {
        /** Nothing. */
        NONE,
        /** The target project is flushed. */
        FLUSH,
        /** The custom fields of the source are cloned to the target. */
        CLONED_CUSTOM_FIELDS
    }
}
