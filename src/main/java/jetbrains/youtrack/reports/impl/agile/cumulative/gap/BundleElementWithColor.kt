/*
 * Exposes a stored series of an independent cumulative flow report to the REST layer as its parent
 * report, the bundle element it stands for and its color. The persistent XdFieldWithColor backs
 * it, and ColorDelegate turns its integer index into a FieldStyle and back. updateFrom copies the
 * element and the color from an incoming entity.
 */
package jetbrains.youtrack.reports.impl.agile.cumulative.gap

import jetbrains.charisma.customfields.complex.common.BundleElement
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.customfields.FieldStyle
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.parent
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.reports.impl.agile.cumulative.XdFieldWithColor
import kotlin.reflect.KProperty

/**
 * A series of an independent cumulative flow report: a value of the report's field and the color
 * it is drawn with.
 */
open class BundleElementWithColor : DatabaseEntity() {
    /**
     * The persistent series that ColorDelegate reads and writes through.
     */
    override val xdEntity: XdFieldWithColor by entityDelegate()

    /**
     * Ties the series to its report through the report's values collection.
     */
    var report: IndependentCumulativeFlowReport? by parent(IndependentCumulativeFlowReport::values)

    /**
     * Read and written through the "field" link of the stored series.
     */
    var element: BundleElement? by directed(BundleElement::class.java).by("field")

    var color: FieldStyle by delegate { ColorDelegate }

    override fun canAccess(): Boolean = true

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // The incoming element is replaced by the stored one that find returns; a null element
        // gives null.
        apply(that, BundleElementWithColor::element) { it.element?.find() }
        apply(that, BundleElementWithColor::color)
    }

    companion object {
        // Stored as the index of the color in the palette
        object ColorDelegate : PropertyDelegate<BundleElementWithColor, FieldStyle>() {
            override fun getValue(thisRef: BundleElementWithColor, property: KProperty<*>): FieldStyle =
                    FieldStyle(thisRef.xdEntity.colorIndex)

            override fun setValue(thisRef: BundleElementWithColor, property: KProperty<*>, value: FieldStyle) {
                // Converts the id back to the stored index, the inverse of getValue: a style with
                // id 5 stores 5.
                thisRef.xdEntity.colorIndex = value.id.toInt()
            }
        }
    }
}
