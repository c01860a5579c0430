package jetbrains.youtrack.notifications.main

/**
 * Rendering a notification template took too long or produced too much text (a loop or a
 * recursive inclusion in the template).
 */
class TemplateRenderTimedOutException(message: String) : RuntimeException(message)
