package jetbrains.youtrack.timetracking.restdoc

// Supplies the captured work item type ID.
internal class ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x4x2(
    private val workItemTypeId: String
) : () -> String {
    /**
     * Returns the same captured ID on every call.
     */
    override fun invoke(): String = workItemTypeId
}
