/*
 * Builds a query condition that matches script packages whose name equals the captured name.
 */
package jetbrains.youtrack.scripts.persistent

import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal class XdScriptPackageCompanionFindClosure(private val name: String) : (FilteringContext, XdScriptPackage) -> XdSearchingNode {
  override fun invoke(filter: FilteringContext, it: XdScriptPackage): XdSearchingNode {
    // The match is an exact equality within the given filtering context.
    return with(filter) { it.name eq name }
  }
}
