/*
 * Plain named value whose type is always "default"; equality compares name only.
 */
package jetbrains.youtrack.notifications.data

data class ValueJSON(val name: String) : Value {

    override val type: String
        get() = "default"
}
