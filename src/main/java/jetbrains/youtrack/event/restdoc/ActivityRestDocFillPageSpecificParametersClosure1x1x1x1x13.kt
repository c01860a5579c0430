package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.li

/**
 * The url keeps a trailing &amp; so the appended cursor text completes the query; the ampersands
 * are entity-escaped for HTML output.
 */
internal object ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x13 : Function1<GapDocStringBuilder, Unit> by p@{ list ->
    val url = "/api/activitiesPage?\$top=100&amp;"
    /**
     * Each entry relies on the example state of items A to D with page [B], cursorBefore A^B and
     * cursorAfter B^C.
     */
    list.li { "Request <code>$url" + "cursor=A^B&amp;reverse=false</code> returns page with [B, C, D] items." }
    list.li { "Request <code>$url" + "cursor=A^B&amp;reverse=true</code> returns page with [A] item." }
    list.li { "Request <code>$url" + "cursor=B^C&amp;reverse=false</code> returns page with [C, D] items." }
    list.li { "Request <code>$url" + "cursor=B^C&amp;reverse=true</code> returns page with [B, A] items." }
}
