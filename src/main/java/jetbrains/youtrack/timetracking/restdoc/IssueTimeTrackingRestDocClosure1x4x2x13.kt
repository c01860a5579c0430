/*
 * Fills a sample for listing work items with a URI that asks for three items with chosen fields,
 * and a response body read from a JSON file through the stored container.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

internal class IssueTimeTrackingRestDocClosure1x4x2x13(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {
    override operator fun invoke(sample: GapSampleCommunication) {
        // The dollar sign in $top is escaped so that Kotlin keeps it literal instead of reading it
        // as a string template.
        sample.uri {
            "https://example.myjetbrains.com/youtrack/api/workItems?" +
                    "\$top=3&amp;" +
                    "fields=created,duration(presentation,minutes),author(name),creator(name),date,id"
        }
        sample.responseBody {
            container.readFile("get_all-workitems.json")
        }
    }
}
