/*
 * Declares a factory whose createBuilder returns a MarkupRender to configure and use.
 */
package jetbrains.youtrack.api.markup

interface MarkupRenderFactory {
    fun createBuilder(): MarkupRender
}
