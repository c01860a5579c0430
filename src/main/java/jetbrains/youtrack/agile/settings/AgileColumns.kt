/*
 * Supplies the REST sub-resource for a column settings entity's column list. New columns are
 * created through the Xodus child-sequence resource, and each gets an ordinal marking it as the
 * last column.
 */
package jetbrains.youtrack.agile.settings

import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.resource.ChildEntitySequenceResourceFactory
import jetbrains.youtrack.gaprest.db.resource.XodusChildEntitySequenceResource
import jetbrains.youtrack.gaprest.db.resource.XodusEntityCreator
import kotlin.reflect.KMutableProperty1

@Suppress("UNCHECKED_CAST")
object AgileColumns: ChildEntitySequenceResourceFactory<ColumnSettings, AgileColumn>(AgileColumn::class.java) {
  override fun getSubResourceForEntity(parent: ColumnSettings,
                                       property: KMutableProperty1<ColumnSettings, Collection<AgileColumn>>,
                                       meta: MetaData<ColumnSettings, Collection<AgileColumn>>): Any {
    return object : XodusChildEntitySequenceResource<ColumnSettings, AgileColumn>(parent, property, meta, targetType), XodusEntityCreator<AgileColumn> {
      override fun doCreate(entity: AgileColumn): AgileColumn {
        val column = super<XodusChildEntitySequenceResource>.doCreate(entity)
        // Size minus one is the new column's index only if the base create has already added it to
        // parent.columns; with two existing columns, the new one gets ordinal 2.
        column.ordinal = parent.columns.size - 1
        return column
      }
    }
  }
}
