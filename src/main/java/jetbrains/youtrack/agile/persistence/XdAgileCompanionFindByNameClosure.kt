/*
 * Exposes one shared reference to the agile name property.
 */
package jetbrains.youtrack.agile.persistence

internal object XdAgileCompanionFindByNameClosure {
    val property = XdAgile::name
}
