/*
 * Registers REST documentation entries for four agile board settings types in a shared
 * GapDocContainer. A single invoke pass builds one GapEntityDocRef per type, calls doc on it, then
 * appends property references one at a time. Each property append is guarded by a check that no
 * reference for the same property is already in that entity's list. Each property reference gets
 * its modifier calls (primary, default_ or readOnly) and then doc before it joins the list. An
 * entity joins container.entities only after all of its properties are in place, so entities are
 * appended in the order column settings, column, column field value, WIP limit.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.AgileColumn
import jetbrains.youtrack.agile.settings.AgileColumnFieldValue
import jetbrains.youtrack.agile.settings.ColumnSettings
import jetbrains.youtrack.agile.settings.WIPLimit
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapEntityDocRef
import jetbrains.youtrack.gaprest.doc.model.GapPropertyDocRef

// Adds REST documentation for column settings, columns, column field values and WIP limits.
internal object AgileColumnDocBuilder : Function1<GapDocContainer, Unit> {
  /**
   * Because the object implements Function1, it can be passed wherever a (GapDocContainer) -> Unit
   * is expected and runs when called with the container. Nothing here checks whether the container
   * already holds these four entity references before appending them.
   */
  override fun invoke(container: GapDocContainer) {
    val entities = container.entities
    val columnSettingsRef = GapEntityDocRef(ColumnSettings::class)
    columnSettingsRef.doc(AgileColumnDocClosure1x1x1)
    
    // check throws IllegalStateException with this message when its condition is false, so
    // declaring the same property twice for one entity stops the whole build rather than producing
    // two entries. The check runs before the new reference is even constructed.
    check(columnSettingsRef.properties.none { it.property == AgileColumnDocClosure1x1x2 }) { "Property $AgileColumnDocClosure1x1x2 has already been declared." }
    val columnSettingsProperties = columnSettingsRef.properties
    val columnSettingsProp1Ref = GapPropertyDocRef(columnSettingsRef.type, AgileColumnDocClosure1x1x2)
    columnSettingsProp1Ref.primary(AgileColumnDocClosure1x1x3x1)
    columnSettingsProp1Ref.doc(AgileColumnDocClosure1x1x3x2)
    // The reference is added only after primary and doc have been called on it, so the list never
    // receives a reference that is still being configured.
    columnSettingsProperties.add(columnSettingsProp1Ref)
    check(columnSettingsRef.properties.none { it.property == AgileColumnDocClosure1x1x4 }) { "Property $AgileColumnDocClosure1x1x4 has already been declared." }
    val columnSettingsProp2Ref = GapPropertyDocRef(columnSettingsRef.type, AgileColumnDocClosure1x1x4)
    columnSettingsProp2Ref.primary(AgileColumnDocClosure1x1x5x1)
    columnSettingsProp2Ref.doc(AgileColumnDocClosure1x1x5x2)
    columnSettingsProperties.add(columnSettingsProp2Ref)
    // The entity is registered last, so a failed check above means ColumnSettings never reaches
    // the container.
    entities.add(columnSettingsRef)
    
    // AgileColumn follows the same pattern with six properties, but its properties use default_
    // and readOnly where the other three types use primary.
    val agileColumnRef = GapEntityDocRef(AgileColumn::class)
    agileColumnRef.doc(AgileColumnDocClosure1x2x1)
    
    check(agileColumnRef.properties.none { it.property == AgileColumnDocClosure1x2x2 }) { "Property $AgileColumnDocClosure1x2x2 has already been declared." }
    val agileColumnProperties = agileColumnRef.properties
    val agileColumnProp1Ref = GapPropertyDocRef(agileColumnRef.type, AgileColumnDocClosure1x2x2)
    // Modifiers differ per property: the first gets both default_ and readOnly, the fourth gets
    // only readOnly, and the second, third, fifth and sixth get only default_. In every case the
    // modifiers are applied before doc.
    agileColumnProp1Ref.default_(AgileColumnDocClosure1x2x3x1)
    agileColumnProp1Ref.readOnly(AgileColumnDocClosure1x2x3x2)
    agileColumnProp1Ref.doc(AgileColumnDocClosure1x2x3x3)
    agileColumnProperties.add(agileColumnProp1Ref)
    check(agileColumnRef.properties.none { it.property == AgileColumnDocClosure1x2x4 }) { "Property $AgileColumnDocClosure1x2x4 has already been declared." }
    val agileColumnProp2Ref = GapPropertyDocRef(agileColumnRef.type, AgileColumnDocClosure1x2x4)
    agileColumnProp2Ref.default_(AgileColumnDocClosure1x2x5x1)
    agileColumnProp2Ref.doc(AgileColumnDocClosure1x2x5x2)
    agileColumnProperties.add(agileColumnProp2Ref)
    check(agileColumnRef.properties.none { it.property == AgileColumnDocClosure1x2x6 }) { "Property $AgileColumnDocClosure1x2x6 has already been declared." }
    val agileColumnProp3Ref = GapPropertyDocRef(agileColumnRef.type, AgileColumnDocClosure1x2x6)
    agileColumnProp3Ref.default_(AgileColumnDocClosure1x2x7x1)
    agileColumnProp3Ref.doc(AgileColumnDocClosure1x2x7x2)
    agileColumnProperties.add(agileColumnProp3Ref)
    check(agileColumnRef.properties.none { it.property == AgileColumnDocClosure1x2x8 }) { "Property $AgileColumnDocClosure1x2x8 has already been declared." }
    val agileColumnProp4Ref = GapPropertyDocRef(agileColumnRef.type, AgileColumnDocClosure1x2x8)
    agileColumnProp4Ref.readOnly(AgileColumnDocClosure1x2x9x1)
    agileColumnProp4Ref.doc(AgileColumnDocClosure1x2x9x2)
    agileColumnProperties.add(agileColumnProp4Ref)
    check(agileColumnRef.properties.none { it.property == AgileColumnDocClosure1x2x10 }) { "Property $AgileColumnDocClosure1x2x10 has already been declared." }
    val agileColumnProp5Ref = GapPropertyDocRef(agileColumnRef.type, AgileColumnDocClosure1x2x10)
    agileColumnProp5Ref.default_(AgileColumnDocClosure1x2x11x1)
    agileColumnProp5Ref.doc(AgileColumnDocClosure1x2x11x2)
    agileColumnProperties.add(agileColumnProp5Ref)
    check(agileColumnRef.properties.none { it.property == AgileColumnDocClosure1x2x12 }) { "Property $AgileColumnDocClosure1x2x12 has already been declared." }
    val agileColumnProp6Ref = GapPropertyDocRef(agileColumnRef.type, AgileColumnDocClosure1x2x12)
    agileColumnProp6Ref.default_(AgileColumnDocClosure1x2x13x1)
    agileColumnProp6Ref.doc(AgileColumnDocClosure1x2x13x2)
    agileColumnProperties.add(agileColumnProp6Ref)
    // If one of the six checks above fails, ColumnSettings is already in entities but AgileColumn
    // is not, so the container is left holding only part of the set.
    entities.add(agileColumnRef)
    
    // AgileColumnFieldValue gets two properties, both marked with primary.
    val agileColumnFieldValueRef = GapEntityDocRef(AgileColumnFieldValue::class)
    agileColumnFieldValueRef.doc(AgileColumnDocClosure1x3x1)
    
    check(agileColumnFieldValueRef.properties.none { it.property == AgileColumnDocClosure1x3x2 }) { "Property $AgileColumnDocClosure1x3x2 has already been declared." }
    val fieldValueProperties = agileColumnFieldValueRef.properties
    val agileColumnFieldValueProp1Ref = GapPropertyDocRef(agileColumnFieldValueRef.type, AgileColumnDocClosure1x3x2)
    agileColumnFieldValueProp1Ref.primary(AgileColumnDocClosure1x3x3x1)
    agileColumnFieldValueProp1Ref.doc(AgileColumnDocClosure1x3x3x2)
    fieldValueProperties.add(agileColumnFieldValueProp1Ref)
    check(agileColumnFieldValueRef.properties.none { it.property == AgileColumnDocClosure1x3x4 }) { "Property $AgileColumnDocClosure1x3x4 has already been declared." }
    val agileColumnFieldValueProp2Ref = GapPropertyDocRef(agileColumnFieldValueRef.type, AgileColumnDocClosure1x3x4)
    agileColumnFieldValueProp2Ref.primary(AgileColumnDocClosure1x3x5x1)
    agileColumnFieldValueProp2Ref.doc(AgileColumnDocClosure1x3x5x2)
    fieldValueProperties.add(agileColumnFieldValueProp2Ref)
    entities.add(agileColumnFieldValueRef)
    
    // WIPLimit is built the same way with three properties, each marked with primary.
    val wipLimitRef = GapEntityDocRef(WIPLimit::class)
    wipLimitRef.doc(AgileColumnDocClosure1x4x1)
    
    check(wipLimitRef.properties.none { it.property == AgileColumnDocClosure1x4x2 }) { "Property $AgileColumnDocClosure1x4x2 has already been declared." }
    val wipLimitProperties = wipLimitRef.properties
    val wipLimitProp1Ref = GapPropertyDocRef(wipLimitRef.type, AgileColumnDocClosure1x4x2)
    wipLimitProp1Ref.primary(AgileColumnDocClosure1x4x3x1)
    wipLimitProp1Ref.doc(AgileColumnDocClosure1x4x3x2)
    wipLimitProperties.add(wipLimitProp1Ref)
    check(wipLimitRef.properties.none { it.property == AgileColumnDocClosure1x4x4 }) { "Property $AgileColumnDocClosure1x4x4 has already been declared." }
    val wipLimitProp2Ref = GapPropertyDocRef(wipLimitRef.type, AgileColumnDocClosure1x4x4)
    wipLimitProp2Ref.primary(AgileColumnDocClosure1x4x5x1)
    wipLimitProp2Ref.doc(AgileColumnDocClosure1x4x5x2)
    wipLimitProperties.add(wipLimitProp2Ref)
    check(wipLimitRef.properties.none { it.property == AgileColumnDocClosure1x4x6 }) { "Property $AgileColumnDocClosure1x4x6 has already been declared." }
    val wipLimitProp3Ref = GapPropertyDocRef(wipLimitRef.type, AgileColumnDocClosure1x4x6)
    wipLimitProp3Ref.primary(AgileColumnDocClosure1x4x7x1)
    wipLimitProp3Ref.doc(AgileColumnDocClosure1x4x7x2)
    wipLimitProperties.add(wipLimitProp3Ref)
    // This is the last append, so a successful call adds four entity references, in the same order
    // they are built above.
    entities.add(wipLimitRef)
  }
}
