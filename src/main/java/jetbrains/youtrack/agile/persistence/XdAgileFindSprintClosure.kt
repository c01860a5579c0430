/*
 * Exposes one shared reference to the sprint name property.
 */
package jetbrains.youtrack.agile.persistence

internal object XdAgileFindSprintClosure {
    val property = XdSprint::name
}
