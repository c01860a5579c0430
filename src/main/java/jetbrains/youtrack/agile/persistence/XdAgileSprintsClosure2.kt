/*
 * Exposes one shared reference to the property linking a sprint to its agile.
 */
package jetbrains.youtrack.agile.persistence

internal object XdAgileSprintsClosure2 {
    val property = XdSprint::agile
}
