/*
 * Stores optional minimum and maximum limits for an agile column as a child entity of that column,
 * created only when first requested through the companion's lookup.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdNullableIntProp
import kotlinx.dnq.xdParent

class XdWipLimit(entity: Entity) : XdEntity(entity) {

  companion object : XdNaturalEntityType<XdWipLimit>("WIPLimit", LegacyStoreContainer) {
    fun findOrCreate(column: XdAgileColumn): XdWipLimit {
      // Returns the column's existing limit if there is one; otherwise a new one is attached with
      // both bounds unset.
      return column.wipLimit ?: new {
        this.column = column
      }
    }
  }

  var column: XdAgileColumn by xdParent(XdAgileColumn::wipLimit)
  var min by xdNullableIntProp()
  var max by xdNullableIntProp()
}
