package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

// Documents the "get all" method of the project work item types resource.
internal class ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x2(
    private val container: GapDocContainer
) : (GapMethodDocRef) -> Unit {
    override fun invoke(method: GapMethodDocRef) {
        method.doc {
            "Get the list of all work item types that are used in the project."
        }
        method.sample {
            // The "&amp;" is the XML-escaped form of "&", and "\$top" escapes Kotlin string
            // templating so that "$top" reaches the sample literally.
            uri {
                "https://example.myjetbrains.com/youtrack/api/admin/projects/0-0/timeTrackingSettings/workItemTypes?fields=id,name,url&amp;\$top=2"
            }
            responseBody {
                // The sample response is read from a JSON file through the container, so it must
                // stay in step with the fields listed in the URI.
                container.readFile("getall-project-work-item-types.json")
            }
        }
    }
}
