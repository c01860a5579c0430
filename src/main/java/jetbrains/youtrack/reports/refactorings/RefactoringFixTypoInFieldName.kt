/*
 * Moves a stored property on every report axis entity from the old misspelled key to the corrected
 * key, then marks the refactoring applied.
 */
package jetbrains.youtrack.reports.refactorings

import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.reports.impl.XdReportAxis
import kotlinx.dnq.query.asSequence

open class RefactoringFixTypoInFieldName : XdRefactoring() {

    override fun apply() {
        for (xdEntity in XdReportAxis.all().asSequence().map { it.entity }) {
            val presentation = xdEntity.getProperty(OLD_NAME)
            // Axes with no String under the old key are left unchanged.
            if (presentation !is String) continue
            xdEntity.setProperty(NEW_NAME, presentation)
            // The old key is deleted only after the value is written under the new key.
            xdEntity.deleteProperty(OLD_NAME)
        }
        markApplied()
    }

    companion object {
        const val OLD_NAME = "predefindFieldPresentation"
        const val NEW_NAME = "predefinedFieldPresentation"
    }
}
