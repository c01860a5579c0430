/*
 * Exposes one row of a time sheet group, an issue or a user, as a REST entity, reading each field
 * on demand from the wrapped line JSON and converting durations to value presentations; the isUser
 * flag comes from the owning group and only changes entityId.
 */
package jetbrains.youtrack.reports.impl.time.gap.sheet

import jetbrains.charisma.persistent.hubUuidResolver
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.reports.impl.ValuePresentation
import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetLineJson

class TimeSheetLine(private val _group: TimeSheetGroup? = null,
                    private val _line: TimeSheetLineJson? = null,
                    private val isUser: Boolean = false) : Entity() {

    override val id: String get() = _line!!.id!!

    // User lines expose the id only if the logged-in user may read that user
    val entityId: String? get() {
        val entityId = line.entityId
        // For issue lines takeIf yields null, so the elvis falls back to true. For user lines, an
        // unresolved user or a refused READ gives false.
        val allowed = takeIf { isUser }?.let {
            hubUuidResolver.resolveUser(entityId)
                ?.isAccessible(Operation.READ, xdLoggedInUser) ?: false
        } ?: true
        return if (allowed) entityId else null
    }

    val avatarUrl: String? get() = line.avatarUrl

    val presentation: String get() = line.presentation

    /**
     * Null cells stay null rather than being dropped, so the list keeps its length.
     */
    val cells: List<ValuePresentation?> get() = line.cells.map { it?.toValuePresentation() }

    val spentTime: ValuePresentation get() = line.spentTime.toValuePresentation()

    val estimation: ValuePresentation? get() = line.estimation?.toValuePresentation()

    val totalSpentTime: ValuePresentation? get() = line.totalSpentTime?.toValuePresentation()

    private val line: TimeSheetLineJson
        get() = _line ?: throw IllegalArgumentException("Not initialised line in time sheet report")

    public override fun canAccess(): Boolean {
        return true
    }
}
