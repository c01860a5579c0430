/*
 * Documents the method that reads an issue's work items and time tracking status, giving it a
 * summary and then one sample request and response.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class IssueTimeTrackingRestDocClosure1x3x2(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override operator fun invoke(method: GapMethodDocRef) {
        method.doc { "Get work items of an issue and time tracking status." }
        method.sample {
            uri {
                "https://example.myjetbrains.com/youtrack/api/issues/SNBX-1/timeTracking?" +
                        "fields=draftWorkItem(id),enabled,workItems(created,duration(presentation,minutes),author(name),creator(name),date,id)"
            }
            responseBody {
                // The sample response is loaded by file name through the container given at
                // construction.
                container.readFile("getall-issues-id-timetracking.json")
            }
        }
    }
}
