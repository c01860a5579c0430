/*
 * Wraps a sprint id so it can be supplied on demand as a path segment value.
 */
package jetbrains.youtrack.agile.restdoc

class UpdateSprintIdSegment(private val sprintId: String) : () -> String {
    override fun invoke(): String = sprintId
}
