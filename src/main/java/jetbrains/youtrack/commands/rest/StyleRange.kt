/*
 * Exposes a Range as read-only start, length, type and style properties; the first three are null
 * when no range is given, and style stays an empty string unless the range is an ICell.
 */
package jetbrains.youtrack.commands.rest

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.parser.search.RingQueryAssistApiAdapter
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.mps.webr.htmlComponent.bl.Range
import jetbrains.youtrack.api.commands.ICell
import jetbrains.youtrack.gaprest.util.SingletonEntity

public class StyleRange(@get:JsonIgnore final val range: Range? = null) : SingletonEntity()
{
    override fun canAccess() = true

    val start by readOnlyDelegate {
        if (range == null) null else range!!.getStart()
    }
    /**
     * Length is end minus start: a start of 4 and an end of 9 give 5.
     */
    val length by readOnlyDelegate {
        if (range == null) null else range!!.getEnd() - range!!.getStart()
    }

    val type by readOnlyDelegate {
        if (range == null) null else range!!.getType()
    }
    val style by readOnlyDelegate {
        if (range is ICell) RingQueryAssistApiAdapter.toQueryAssistStyle(range.underlineStyle) else ""
    }
}
