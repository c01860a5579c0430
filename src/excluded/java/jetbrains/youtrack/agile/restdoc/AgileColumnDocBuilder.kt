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
   * Builds one entity ref per type, attaches its property refs, then adds the entity to the
   * container; a second call on the same container adds every entity again.
   */
  override fun invoke(container: GapDocContainer) {
    val entities = container.entities
    val columnSettingsRef = GapEntityDocRef(ColumnSettings::class)
    columnSettingsRef.doc(columnSettingsDoc)
    
    // Each property is checked against the entity's list before it is added, so listing the same
    // property twice on one entity fails with IllegalStateException instead of documenting it
    // twice.
    check(columnSettingsRef.properties.none { it.property == columnSettingsProp1 }) { "Property $columnSettingsProp1 has already been declared." }
    // This is the same list the check reads, so every property added here is seen by the next
    // check.
    val columnSettingsProperties = columnSettingsRef.properties
    val columnSettingsProp1Ref = GapPropertyDocRef(columnSettingsRef.type, columnSettingsProp1)
    columnSettingsProp1Ref.primary(columnSettingsProp1Primary)
    columnSettingsProp1Ref.doc(columnSettingsProp1Doc)
    // The ref is added only after primary and doc are set, so the entity never holds a
    // half-configured property ref.
    columnSettingsProperties.add(columnSettingsProp1Ref)
    check(columnSettingsRef.properties.none { it.property == columnSettingsProp2 }) { "Property $columnSettingsProp2 has already been declared." }
    val columnSettingsProp2Ref = GapPropertyDocRef(columnSettingsRef.type, columnSettingsProp2)
    columnSettingsProp2Ref.primary(columnSettingsProp2Primary)
    columnSettingsProp2Ref.doc(columnSettingsProp2Doc)
    columnSettingsProperties.add(columnSettingsProp2Ref)
    // The entity goes into the container only after all its properties are attached.
    entities.add(columnSettingsRef)
    
    val agileColumnRef = GapEntityDocRef(AgileColumn::class)
    agileColumnRef.doc(agileColumnDoc)
    
    // AgileColumn properties mix default_ and readOnly flags: the first carries both, the fourth
    // only readOnly, the others only a default.
    check(agileColumnRef.properties.none { it.property == agileColumnProp1 }) { "Property $agileColumnProp1 has already been declared." }
    val agileColumnProperties = agileColumnRef.properties
    val agileColumnProp1Ref = GapPropertyDocRef(agileColumnRef.type, agileColumnProp1)
    // Flags are set from the matching constants before doc, in the same order for every property
    // of this entity.
    agileColumnProp1Ref.default_(agileColumnProp1Default)
    agileColumnProp1Ref.readOnly(agileColumnProp1ReadOnly)
    agileColumnProp1Ref.doc(agileColumnProp1Doc)
    agileColumnProperties.add(agileColumnProp1Ref)
    check(agileColumnRef.properties.none { it.property == agileColumnProp2 }) { "Property $agileColumnProp2 has already been declared." }
    val agileColumnProp2Ref = GapPropertyDocRef(agileColumnRef.type, agileColumnProp2)
    agileColumnProp2Ref.default_(agileColumnProp2Default)
    agileColumnProp2Ref.doc(agileColumnProp2Doc)
    agileColumnProperties.add(agileColumnProp2Ref)
    check(agileColumnRef.properties.none { it.property == agileColumnProp3 }) { "Property $agileColumnProp3 has already been declared." }
    val agileColumnProp3Ref = GapPropertyDocRef(agileColumnRef.type, agileColumnProp3)
    agileColumnProp3Ref.default_(agileColumnProp3Default)
    agileColumnProp3Ref.doc(agileColumnProp3Doc)
    agileColumnProperties.add(agileColumnProp3Ref)
    check(agileColumnRef.properties.none { it.property == agileColumnProp4 }) { "Property $agileColumnProp4 has already been declared." }
    val agileColumnProp4Ref = GapPropertyDocRef(agileColumnRef.type, agileColumnProp4)
    agileColumnProp4Ref.readOnly(agileColumnProp4ReadOnly)
    agileColumnProp4Ref.doc(agileColumnProp4Doc)
    agileColumnProperties.add(agileColumnProp4Ref)
    check(agileColumnRef.properties.none { it.property == agileColumnProp5 }) { "Property $agileColumnProp5 has already been declared." }
    val agileColumnProp5Ref = GapPropertyDocRef(agileColumnRef.type, agileColumnProp5)
    agileColumnProp5Ref.default_(agileColumnProp5Default)
    agileColumnProp5Ref.doc(agileColumnProp5Doc)
    agileColumnProperties.add(agileColumnProp5Ref)
    check(agileColumnRef.properties.none { it.property == agileColumnProp6 }) { "Property $agileColumnProp6 has already been declared." }
    val agileColumnProp6Ref = GapPropertyDocRef(agileColumnRef.type, agileColumnProp6)
    agileColumnProp6Ref.default_(agileColumnProp6Default)
    agileColumnProp6Ref.doc(agileColumnProp6Doc)
    agileColumnProperties.add(agileColumnProp6Ref)
    entities.add(agileColumnRef)
    
    val agileColumnFieldValueRef = GapEntityDocRef(AgileColumnFieldValue::class)
    agileColumnFieldValueRef.doc(agileColumnFieldValueDoc)
    
    // Both field value properties are marked primary, like the column settings and WIP limit
    // properties below.
    check(agileColumnFieldValueRef.properties.none { it.property == agileColumnFieldValueProp1 }) { "Property $agileColumnFieldValueProp1 has already been declared." }
    val fieldValueProperties = agileColumnFieldValueRef.properties
    val agileColumnFieldValueProp1Ref = GapPropertyDocRef(agileColumnFieldValueRef.type, agileColumnFieldValueProp1)
    agileColumnFieldValueProp1Ref.primary(agileColumnFieldValueProp1Primary)
    agileColumnFieldValueProp1Ref.doc(agileColumnFieldValueProp1Doc)
    fieldValueProperties.add(agileColumnFieldValueProp1Ref)
    check(agileColumnFieldValueRef.properties.none { it.property == agileColumnFieldValueProp2 }) { "Property $agileColumnFieldValueProp2 has already been declared." }
    val agileColumnFieldValueProp2Ref = GapPropertyDocRef(agileColumnFieldValueRef.type, agileColumnFieldValueProp2)
    agileColumnFieldValueProp2Ref.primary(agileColumnFieldValueProp2Primary)
    agileColumnFieldValueProp2Ref.doc(agileColumnFieldValueProp2Doc)
    fieldValueProperties.add(agileColumnFieldValueProp2Ref)
    entities.add(agileColumnFieldValueRef)
    
    val wipLimitRef = GapEntityDocRef(WIPLimit::class)
    wipLimitRef.doc(wipLimitDoc)
    
    // All three WIP limit properties take a primary flag from their own constants; the duplicate
    // check still applies per property.
    check(wipLimitRef.properties.none { it.property == wipLimitProp1 }) { "Property $wipLimitProp1 has already been declared." }
    val wipLimitProperties = wipLimitRef.properties
    val wipLimitProp1Ref = GapPropertyDocRef(wipLimitRef.type, wipLimitProp1)
    wipLimitProp1Ref.primary(wipLimitProp1Primary)
    wipLimitProp1Ref.doc(wipLimitProp1Doc)
    wipLimitProperties.add(wipLimitProp1Ref)
    check(wipLimitRef.properties.none { it.property == wipLimitProp2 }) { "Property $wipLimitProp2 has already been declared." }
    val wipLimitProp2Ref = GapPropertyDocRef(wipLimitRef.type, wipLimitProp2)
    wipLimitProp2Ref.primary(wipLimitProp2Primary)
    wipLimitProp2Ref.doc(wipLimitProp2Doc)
    wipLimitProperties.add(wipLimitProp2Ref)
    check(wipLimitRef.properties.none { it.property == wipLimitProp3 }) { "Property $wipLimitProp3 has already been declared." }
    val wipLimitProp3Ref = GapPropertyDocRef(wipLimitRef.type, wipLimitProp3)
    wipLimitProp3Ref.primary(wipLimitProp3Primary)
    wipLimitProp3Ref.doc(wipLimitProp3Doc)
    wipLimitProperties.add(wipLimitProp3Ref)
    // Entities are added in a fixed order: column settings, column, column field value, WIP limit.
    entities.add(wipLimitRef)
  }
}
