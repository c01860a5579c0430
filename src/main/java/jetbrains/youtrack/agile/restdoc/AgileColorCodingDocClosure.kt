/*
 * Registers REST documentation for the agile board color-coding entities in a GapDocContainer.
 * Invoking the object builds one entity reference for each of four classes: ColorCoding,
 * FieldBasedColorCoding, ProjectBasedColorCoding and ProjectColor. Each reference gets a doc
 * value. Every class except ColorCoding also gets property references, each given a primary value
 * and a doc value and attached to its entity. An entity is appended to container.entities only
 * after its properties are attached, so each call adds four entries in this fixed order.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.ColorCoding
import jetbrains.youtrack.agile.settings.FieldBasedColorCoding
import jetbrains.youtrack.agile.settings.ProjectBasedColorCoding
import jetbrains.youtrack.agile.settings.ProjectColor
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapEntityDocRef
import jetbrains.youtrack.gaprest.doc.model.GapPropertyDocRef

import kotlin.reflect.KProperty1

internal object AgileColorCodingDocClosure : Function1<GapDocContainer, Unit> {
    override operator fun invoke(container: GapDocContainer) {
        val colorCodingRef = GapEntityDocRef(ColorCoding::class)
        colorCodingRef.doc(AgileColorCodingDocClosure1x1x1)
        // ColorCoding is documented only at entity level and gets no property references.
        container.entities.add(colorCodingRef)

        val fieldBasedColorCodingRef = GapEntityDocRef(FieldBasedColorCoding::class)
        fieldBasedColorCodingRef.doc(AgileColorCodingDocClosure1x2x1)
        val fieldBasedProperty: KProperty1<*, *> = AgileColorCodingDocClosure1x2x2
        // a property may be declared only once per entity
        if (fieldBasedColorCodingRef.properties.any { it.property == fieldBasedProperty })
            // error() throws IllegalStateException, which ends the call before this entity reaches
            // the container. Only the entities appended earlier in the same call remain.
            error("Property $fieldBasedProperty has already been declared.")
        // The property reference takes the owning entity's type, so the property is documented as
        // a member of that entity.
        val fieldBasedPropertyRef = GapPropertyDocRef(fieldBasedColorCodingRef.type, fieldBasedProperty)
        fieldBasedPropertyRef.primary(AgileColorCodingDocClosure1x2x3x1)
        fieldBasedPropertyRef.doc(AgileColorCodingDocClosure1x2x3x2)
        fieldBasedColorCodingRef.properties.add(fieldBasedPropertyRef)
        // The entity is added only after its property list is complete.
        container.entities.add(fieldBasedColorCodingRef)

        val projectBasedColorCodingRef = GapEntityDocRef(ProjectBasedColorCoding::class)
        projectBasedColorCodingRef.doc(AgileColorCodingDocClosure1x3x1)
        val projectBasedProperty: KProperty1<*, *> = AgileColorCodingDocClosure1x3x2
        if (projectBasedColorCodingRef.properties.any { it.property == projectBasedProperty })
            error("Property $projectBasedProperty has already been declared.")
        val projectBasedPropertyRef = GapPropertyDocRef(projectBasedColorCodingRef.type, projectBasedProperty)
        projectBasedPropertyRef.primary(AgileColorCodingDocClosure1x3x3x1)
        projectBasedPropertyRef.doc(AgileColorCodingDocClosure1x3x3x2)
        projectBasedColorCodingRef.properties.add(projectBasedPropertyRef)
        container.entities.add(projectBasedColorCodingRef)

        val projectColorRef = GapEntityDocRef(ProjectColor::class)
        projectColorRef.doc(AgileColorCodingDocClosure1x4x1)
        val projectColorProperty1: KProperty1<*, *> = AgileColorCodingDocClosure1x4x2
        if (projectColorRef.properties.any { it.property == projectColorProperty1 })
            error("Property $projectColorProperty1 has already been declared.")
        val projectColorProperty1Ref = GapPropertyDocRef(projectColorRef.type, projectColorProperty1)
        projectColorProperty1Ref.primary(AgileColorCodingDocClosure1x4x3x1)
        projectColorProperty1Ref.doc(AgileColorCodingDocClosure1x4x3x2)
        projectColorRef.properties.add(projectColorProperty1Ref)
        // The check for this second property also covers the first one. If both referenced the
        // same property, the call would fail here and ProjectColor would never be added.
        val projectColorProperty2: KProperty1<*, *> = AgileColorCodingDocClosure1x4x4
        if (projectColorRef.properties.any { it.property == projectColorProperty2 })
            error("Property $projectColorProperty2 has already been declared.")
        val projectColorProperty2Ref = GapPropertyDocRef(projectColorRef.type, projectColorProperty2)
        projectColorProperty2Ref.primary(AgileColorCodingDocClosure1x4x5x1)
        projectColorProperty2Ref.doc(AgileColorCodingDocClosure1x4x5x2)
        projectColorRef.properties.add(projectColorProperty2Ref)
        container.entities.add(projectColorRef)
    }
}
