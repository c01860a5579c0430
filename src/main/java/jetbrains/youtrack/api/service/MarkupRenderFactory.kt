/*
 * Declares creating a fresh MarkupRender to configure and then render with.
 */
package jetbrains.youtrack.api.service

interface MarkupRenderFactory {
  fun createBuilder() : MarkupRender
}
