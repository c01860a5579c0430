/*
 * Fills in the documentation and sample for adding a work item type to a project, using the
 * container to load the sample JSON bodies. The invoke method first writes two paragraphs of doc
 * text, then builds a sample from a URI, a request body and a response body.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef
import jetbrains.youtrack.gaprest.doc.model.p

// Documents the "create" method, which adds an existing work item type to the project.
internal class ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x3(
    private val container: GapDocContainer
) : (GapMethodDocRef) -> Unit {
    override fun invoke(method: GapMethodDocRef) {
        method.doc {
            p {
                "Add an existing work item type to the project. To create a new work item type, use the System " +
                    "Time Tracking Settings."
            }
            // Names id as the only required attribute, with emphasis and code markup written
            // inside the paragraph string.
            p {
                "<emphasis>Required attributes</emphasis>: " +
                    "<code>id</code> - the database entity ID of the work item type."
            }
        }
        method.sample {
            uri {
                "https://example.myjetbrains.com/youtrack/api/admin/projects/0-0/timeTrackingSettings/" +
                    "workItemTypes?fields=id,name"
            }
            // The request and response files are read from the container by name.
            requestBody {
                container.readFile("add-workItem-type-to-project-request.json")
            }
            responseBody {
                container.readFile("add-workItem-type-to-project-response.json")
            }
        }
    }
}
