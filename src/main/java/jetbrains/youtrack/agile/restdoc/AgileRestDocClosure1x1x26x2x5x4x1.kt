/*
 * Supplies a constant sample URI that names one sprint on one agile board.
 */
package jetbrains.youtrack.agile.restdoc

object AgileRestDocClosure1x1x26x2x5x4x1 : () -> String {
    override fun invoke(): String {
        return "https://example.myjetbrains.com/youtrack/api/agiles/108-4/sprints/109-23"
    }
}
