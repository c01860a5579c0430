/*
 * Applies the predefined voters field by adding one vote per converted user to the document.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.addVote

class VotersHandler : PredefinedUserFieldHandler("voters") {
    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        // Each document is cast to XdIssue, so any other document type makes the cast throw
        // ClassCastException.
        convertedValues.forEach {
            (document as XdIssue).addVote(it)
        }
    }
}
