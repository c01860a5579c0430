/*
 * Fills in one REST method's documentation: permissions, title, body text and a sample request and
 * response. The container given at construction is used only to read the two sample files by name.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class TelemetryRestDocClosure1x3x3(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(method: GapMethodDocRef) {
        method.permissions { "Requires Low-level Admin Read permission." }
        method.title { "Get Telemetry Data" }
        method.doc {
            "Read available telemetry data of the YouTrack service. Please note that the list of returned attributes " +
                "depends on whether you use on-premise or InCloud edition. For attributes that are unsupported, YouTrack returns <code>null</code>."
        }
        // Sample request and response are read from the bundled doc files
        method.sample {
            // The read happens inside this lambda, so the file is loaded only when the lambda is
            // called, not when invoke itself runs.
            uri { container.readFile("""getall-telemetry-request.txt""") }
            responseBody { container.readFile("""getall-telemetry-response.json""") }
        }
    }
}
