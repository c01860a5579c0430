package jetbrains.youtrack.api.workflow

/**
 * Converts between old and new full names of a workflow.
 */
interface WorkflowNamesConverter {
    /**
     * Old name lookup may find nothing and return null, while the new name is always returned.
     */
    fun getFullOldName(newName: String): String?
    fun getFullNewName(newName: String): String
}
