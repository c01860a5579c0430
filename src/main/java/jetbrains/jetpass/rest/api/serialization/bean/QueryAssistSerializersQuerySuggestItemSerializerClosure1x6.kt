/*
 * Reads the suffix of a suggestion item through a singleton function object, so it can be passed
 * wherever such a function is expected.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.gap.filter.query.suggest.SuggestItem
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

@Suppress("unused")
internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x6 : (SuggestItem, FieldQuery) -> String? {
  /**
   * The field query is ignored; suffix is returned as is, null included.
   */
  override operator fun invoke(item: SuggestItem, query: FieldQuery): String? {
    return item.suffix
  }
}
