/*
 * Zero-argument function that always returns true, typed as Any.
 */
package jetbrains.youtrack.timetracking.restdoc

object IssueTimeTrackingRestDocClosure1x2x14x1 : Function0<Any> {
    override fun invoke() = true
}
