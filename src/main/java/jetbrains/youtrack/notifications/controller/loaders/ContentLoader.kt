/*
 * Reads a template's raw text by id, or returns null when unknown.
 */
package jetbrains.youtrack.notifications.controller.loaders

interface ContentLoader {
    fun loadContent(id: String, encoding: String): String?
}
