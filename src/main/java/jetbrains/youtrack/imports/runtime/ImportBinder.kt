/*
 * Contract for mapping an imported value of type F to a persistent entity of type T, or to null.
 */
package jetbrains.youtrack.imports.runtime

interface ImportBinder<in F : Any, T : Any> {
    fun findOrCreateXdEntity(value: F): T?
}
