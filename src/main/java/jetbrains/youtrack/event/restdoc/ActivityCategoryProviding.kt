/*
 * Declares one method that implementers use to supply a string-to-string map.
 */
package jetbrains.youtrack.event.restdoc

interface ActivityCategoryProviding {
    fun getCategories(): Map<String, String>
}
