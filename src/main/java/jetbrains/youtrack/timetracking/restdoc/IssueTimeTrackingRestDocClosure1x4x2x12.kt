/*
 * Sets the doc text of the creator filter query parameter, which says it accepts several values
 * given as database ids, logins, Hub ids, or 'me'.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object IssueTimeTrackingRestDocClosure1x4x2x12 : (GapMethodQueryParameter) -> Unit {
    override fun invoke(queryParameter: GapMethodQueryParameter) {
        queryParameter.doc {
            "Parameter to filter work items by there creator. " +
                    "Could specify few values of database id or login " +
                    "or Hub id or 'me' for current logged in user"
        }
    }
}
