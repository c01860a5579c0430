/*
 * Publishes a parser suggestion item as a read-only REST object, with each property reading one
 * field of the wrapped SuggestItem through readOnlyDelegate and giving null when no item is
 * wrapped. The wrapped item stays out of the JSON, and its option text serves as the id.
 */
package jetbrains.youtrack.api.rest

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.parser.base.SuggestItem

@RestPublic
open class Suggestion(@JsonIgnore final val suggest: SuggestItem? = null) : DelegateProvider<Suggestion>() {

  open val completionStart by readOnlyDelegate { suggest?.completionStart }

  open val completionEnd by readOnlyDelegate { suggest?.completionEnd }

  open val matchingStart by readOnlyDelegate { suggest?.matchingStart }

  open val matchingEnd by readOnlyDelegate { suggest?.matchingEnd }

  open val caret by readOnlyDelegate { suggest?.caretPosition }

  open val description by readOnlyDelegate { suggest?.description }

  open val option by readOnlyDelegate { suggest?.option }

  open val prefix by readOnlyDelegate { suggest?.prefix }

  open val suffix by readOnlyDelegate { suggest?.suffix }

  open val group by readOnlyDelegate { suggest?.group }

  open val icon by readOnlyDelegate { suggest?.icon }

  open val auxiliaryIcon: String? by readOnlyDelegate { suggest?.auxiliaryIcon }

  // Only parser suggestions carry a CSS class for their option
  open val className by readOnlyDelegate {
    // The type check smart-casts suggest, so optionCssClass can be read; any other SuggestItem
    // gives null.
    if (suggest is jetbrains.youtrack.api.parser.Suggestion) {
      suggest.optionCssClass
    } else {
      null
    }
  }

  /**
   * Needs a wrapped item: an instance built with the default null throws here.
   */
  override val id: String get() {
    return suggest!!.option
  }

  /**
   * Access is granted unconditionally.
   */
  override fun canAccess(): Boolean {
    return true
  }
}
