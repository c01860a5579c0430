/*
 * Returns a fixed example request URL that selects only the period format's id.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object TimeTrackingUserProfileRestDocClosure1x3x3x3x1 : () -> String {
	override fun invoke(): String {
		return "https://example.myjetbrains.com/youtrack/api/users/me/profiles/timetracking?fields=periodFormat(id)"
	}
}
