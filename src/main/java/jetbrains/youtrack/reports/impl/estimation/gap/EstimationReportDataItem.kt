/*
 * Holds one issue row of an estimation group. It keeps the resolved issue, which is null for
 * deleted or missing issues, the raw entity id, the estimation and the field values. Getters other
 * than the issue ones use !! and throw on a row built without data.
 */
package jetbrains.youtrack.reports.impl.estimation.gap

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.reports.impl.ValuePresentation

open class EstimationReportDataItem(
    issue: Issue? = null,
    issueEntityId: String? = null,
    estimation: ValuePresentation? = null,
    fieldValues: List<String>? = null
) : Entity() {

    /**
     * A row without an issue gets a leading dash: for entity id "X" the id is "X" with an issue
     * and "-X" without one. Throws if no entity id was given.
     */
    override val id: String
        get() = (if (_issue == null) "-" else "") + _issueEntityId!!

    open fun getIssue(): Issue? {
        return _issue
    }

    open fun getIssueId(): String? {
        // Null whenever the issue is absent, as for deleted issues.
        return _issue?.issueId
    }

    open fun getEstimation(): ValuePresentation {
        return _estimation!!
    }

    open fun getFieldValues(): List<String> {
        return _fieldValues!!
    }

    override fun canAccess(): Boolean {
        return true
    }

    @JsonIgnore
    private val _issue: Issue? = issue

    @JsonIgnore
    private val _issueEntityId: String? = issueEntityId

    @JsonIgnore
    private val _estimation: ValuePresentation? = estimation

    @JsonIgnore
    private val _fieldValues: List<String>? = fieldValues
}
