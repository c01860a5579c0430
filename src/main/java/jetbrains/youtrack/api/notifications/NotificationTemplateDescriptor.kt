/*
 * Names a template file; local templates default to none.
 */
package jetbrains.youtrack.api.notifications

interface NotificationTemplateDescriptor {
    // file name without its extension
    fun getId(): String {
        // Cuts at the first dot, so "a.b.ftl" gives "a"; with no dot, substring(0, -1) throws.
        return fileName.substring(0, fileName.indexOf("."))
    }

    val fileName: String
    val localTemplates: List<NotificationTemplateDescriptor>
        get() = emptyList()
}
