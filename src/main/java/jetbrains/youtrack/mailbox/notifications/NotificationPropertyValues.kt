package jetbrains.youtrack.mailbox.notifications

/**
 * The mailbox notification properties in the property form the notification cases read them in.
 */
val fromEmailNotificationProperty get() = getFromEmailNotificationProperty()
val newUserNotificationProperty get() = getNewUserNotificationProperty()
val ruleMaintainerNotificationProperty get() = getRuleMaintainerNotificationProperty()
val passwordNotificationProperty get() = getPasswordNotificationProperty()
val inReplyTextNotificationProperty get() = getInReplyTextNotificationProperty()
val errorMessageNotificationProperty get() = getErrorMessageNotificationProperty()
