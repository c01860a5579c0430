/*
 * Exposes only a Reason's name, read from the wrapped reason on each access.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.Reason

class ReasonJSON(private val reason: Reason) {

    val name: String
        get() = reason.name
}
