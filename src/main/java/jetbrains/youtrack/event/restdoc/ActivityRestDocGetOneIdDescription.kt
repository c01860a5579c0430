/*
 * Supplies the fixed description text of the id path segment.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocGetOneIdDescription : () -> String {
    override fun invoke(): String {
        return "The database ID of the activity item."
    }
}
