/*
 * Factory that builds a parent-to-many-children link from XdScriptPackage to XdScript from the
 * captured opposite property and database property names.
 */
package jetbrains.youtrack.scripts.persistent

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.XdParentToManyChildrenLink
import kotlinx.dnq.util.entityType

class XdScriptPackageSpecialInlinedXdChildren0NDefaultClosure(
  private val oppositeLink: KProperty1<XdScript, XdScriptPackage?>,
  private val dbPropertyName: String?,
  private val dbOppositePropertyName: String?
) :
  () -> XdParentToManyChildrenLink<XdScriptPackage, XdScript> {
  /**
   * Each invocation constructs a new link instance rather than returning a cached one.
   */
  override fun invoke(): XdParentToManyChildrenLink<XdScriptPackage, XdScript> =
    XdParentToManyChildrenLink(
      XdScript::class.entityType,
      oppositeLink,
      dbPropertyName,
      dbOppositePropertyName,
      false
    )
}
