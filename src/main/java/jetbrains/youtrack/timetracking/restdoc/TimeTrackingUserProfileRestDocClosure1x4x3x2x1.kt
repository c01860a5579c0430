/*
 * Returns the fixed lead-in text for the period format id description, ignoring the builder
 * argument.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object TimeTrackingUserProfileRestDocClosure1x4x3x2x1 : (GapDocStringBuilder) -> Any {
	override fun invoke(builder: GapDocStringBuilder): Any {
		return "Identifier of the period format. The follow formats are available:"
	}
}
