/*
 * Wraps a sprint id as a no-argument supplier that returns it unchanged.
 */
package jetbrains.youtrack.agile.restdoc

class AgileRestDocClosure1x1x26x2x5x2(private val sprintId: String) : () -> String {
    override fun invoke(): String {
        return sprintId
    }
}
