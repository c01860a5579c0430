/*
 * Wraps a parser StyleRange as a delegate that exposes its offset, length, query-assist style and
 * title, while keeping the raw range out of JSON.
 */
package jetbrains.youtrack.search.rest

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.parser.search.RingQueryAssistApiAdapter
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.youtrack.parser.base.StyleRange

@Suppress("MemberVisibilityCanBePrivate")
open class SearchStyleRange : DelegateProvider<SearchStyleRange> {

    @get:JsonIgnore
    final val range: StyleRange?

    override val id: String get() = "range"

    /**
     * Every getter dereferences range with !!, so it throws if the object was built without a
     * range.
     */
    open val start: Int
        get() = range!!.startOffset

    open val length: Int
        get() = range!!.length

    open val style: String
        get() = RingQueryAssistApiAdapter.toQueryAssistStyle(range!!.styleClass)

    open val title: String?
        get() = range!!.title

    override fun canAccess() = true

    constructor(range: StyleRange? = null) {
        this.range = range
    }

}
