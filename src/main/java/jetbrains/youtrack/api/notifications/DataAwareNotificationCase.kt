package jetbrains.youtrack.api.notifications

import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * Notification case that declares its data variables and test data; all members have no-op or
 * empty defaults.
 */
interface DataAwareNotificationCase : NotificationCase {
    val availableVariables: Set<NotificationDataProperty<*>>
        get() = emptySet()

    /**
     * Extends the given [data] with some test data for this notification case.
     *
     * @param [recipient] is user for a test message is being created
     */
    fun extendWithTestData(data: NotificationData, recipient: XdUser) = Unit

    /**
     * Returns a list of additional templates required for the given [type].
     */
    fun requiresTemplates(
            type: NotificationComponentType
    ): List<NotificationTemplateDescriptor> = emptyList()

    /**
     * Re-declared only to pick the NotificationCase default explicitly.
     */
    override val isDataPersistable: Boolean
        get() = super.isDataPersistable

    override val isDataCumulative: Boolean
        get() = super.isDataCumulative
}
