/*
 * Describes a notification kind with a header and a template ID per component; both flags default
 * to false.
 */
package jetbrains.youtrack.api.notifications

interface NotificationCase {
    val name: String
    val header: NotificationHeader
    fun getTemplateId(type: NotificationComponentType): String
    val isDataPersistable: Boolean
        get() = false

    val isDataCumulative: Boolean
        get() = false
}
