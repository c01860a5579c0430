/*
 * Carries an error code next to the rendered error text, which is also the exception message.
 */
package jetbrains.youtrack.notifications.controller

class TemplatePreviewException(val error: String, val rendered: String, cause: Throwable) : RuntimeException(rendered, cause)
