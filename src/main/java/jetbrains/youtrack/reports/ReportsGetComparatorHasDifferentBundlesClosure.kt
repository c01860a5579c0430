package jetbrains.youtrack.reports

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle

/**
 * The bundle of a project field, to tell whether the projects share one bundle.
 */
internal object ReportsGetComparatorHasDifferentBundlesClosure : (XdBundleProjectCustomField) -> XdFieldBundle<*>? {
    override fun invoke(field: XdBundleProjectCustomField): XdFieldBundle<*>? = field.bundle
}
