/*
 * Holds one report column and builds it from a filter parameter, taking its color index from the
 * parameter's field value when that value is an XdField.
 */
package jetbrains.youtrack.reports.impl.distribution

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.parser.FilterParam
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

data class ColumnJson(
  var displayName: String,
  var queryString: String? = null,
  var size: String = "0",
  var index: Int = 0,
  var naturalSortIndex: Int = 0,
  var colorIndex: Int = 0,
  var avatarUrl: String? = null,
  var userRingId: String? = null
) {
  companion object {
    fun of(param: FilterParam, queryString: String?, displayName: String, size: String,
           index: Int, avatarUrl: String?, userRingId: String?): ColumnJson {
      // Raw entities are wrapped as XdEntity so the XdField check below can match them; values
      // that are not fields get -1.
      val fieldValue = param.filterField.fieldValue.let { if (it is Entity) it.toXd<XdEntity>() else it }
      val colorIndex = (fieldValue as? XdField)?.colorIndex ?: -1
      // The natural sort index is left at 0.
      return ColumnJson(displayName, queryString, size, index, 0, colorIndex, avatarUrl, userRingId)
    }

  }
}
