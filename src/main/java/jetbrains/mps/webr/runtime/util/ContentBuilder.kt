package jetbrains.mps.webr.runtime.util

import webr.framework.textBuilder.StreamBuilderContext
import webr.framework.textBuilder.TBuilderContext

/**
 * Builds a piece of markup in a builder context of its own and gives back its text.
 */
object ContentBuilder {
    @JvmStatic
    fun toString(build: (TBuilderContext) -> Unit, streamed: Boolean): String {
        val context = StreamBuilderContext.create(streamed)
        build(context)
        return context.text
    }
}
