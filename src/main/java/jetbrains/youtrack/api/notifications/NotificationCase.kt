package jetbrains.youtrack.api.notifications

interface NotificationCase {
    fun getName(): String
    fun getHeader(): NotificationHeader
    fun getTemplateId(type: NotificationComponentType): String
    /**
     * By default the data is not kept and is not merged with earlier data for the same case.
     */
    fun isDataPersistable(): Boolean {
        return false
    }

    fun isDataCumulative(): Boolean {
        return false
    }
}
