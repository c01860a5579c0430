package jetbrains.youtrack.core.persistent.issue

import com.jetbrains.teamsys.dnq.database.PropertyConstraint

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.exceptions.SimplePropertyValidationException
import jetbrains.exodus.query.metadata.PropertyMetaData

import kotlinx.dnq.toXd
import kotlinx.dnq.util.hasChanges

/**
 * Issue summary property constraint validating that summary of non-draft issue is not empty or blank.
 */
class IssueSummaryConstraint : PropertyConstraint<String>() {

    override fun getExceptionMessage(propertyName: String, propertyValue: String?): String {
        TODO("not implemented")
    }

    override fun isValid(value: String?): Boolean {
        TODO("not implemented")
    }

    /**
     * Line breaks are treated as spaces when checking the new summary of a new or changed non-draft issue.
     */
    override fun check(entity: TransientEntity, propertyMetaData: PropertyMetaData, value: String?): SimplePropertyValidationException? {
        val issue = entity.toXd<XdIssue>()
        val propertyName = propertyMetaData.name
        // Each CR and each LF becomes its own space, so a CRLF pair yields two spaces and a
        // summary of only line breaks fails the blank check below.
        val newValue = value?.replace(Regex("\\r|\\n"), " ")

        // Drafts and existing issues whose summary is untouched skip validation, so legacy empty
        // summaries don't block unrelated edits.
        if (!issue.isDraft && (issue.isNew || issue.hasChanges(XdIssue::summary))) {
            // Null and empty are reported as missing, separately from whitespace-only values.
            if (newValue.isNullOrEmpty()) {
                val msg = "Value for $propertyName is required"
                return SimplePropertyValidationException(msg, msg, entity, propertyName)
            }

            if (newValue.isBlank()) {
                val msg = "$propertyName shouldn't be blank"
                return SimplePropertyValidationException(msg, msg, entity, propertyName)
            }
        }
        // Null means the value passes.
        return null
    }
}
