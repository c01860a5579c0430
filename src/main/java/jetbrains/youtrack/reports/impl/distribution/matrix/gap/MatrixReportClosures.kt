package jetbrains.youtrack.reports.impl.distribution.matrix.gap

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.gap.resource.metadata.Delegate
import jetbrains.gap.resource.metadata.PropertyDelegate
import kotlin.reflect.KProperty

/**
 * The presentation of a matrix report, stored as the ordinal of [IssueReportPresentation].
 */
internal object MatrixReportPresentationClosure2 : () -> Delegate<MatrixReport, IssueReportPresentation> by {
    object : PropertyDelegate<MatrixReport, IssueReportPresentation>() {
        override fun getValue(thisRef: MatrixReport, property: KProperty<*>): IssueReportPresentation =
                IssueReportPresentation.byId(PrimitiveAssociationSemantics.get(thisRef.entity, name(property), Int::class.javaObjectType, null) ?: 0)

        override fun setValue(thisRef: MatrixReport, property: KProperty<*>, value: IssueReportPresentation) {
            PrimitiveAssociationSemantics.set(thisRef.entity, name(property), value.ordinal, Int::class.javaObjectType)
        }
    }
}

/**
 * Fields that updateFrom copies as given: the sort orders, the date groupings and the presentation.
 */
internal val MatrixReportUpdateFromSimplePropertiesClosure = MatrixReport::xsortOrder
internal val MatrixReportUpdateFromSimplePropertiesClosure2 = MatrixReport::ysortOrder
internal val MatrixReportUpdateFromSimplePropertiesClosure3 = MatrixReport::xgrouping
internal val MatrixReportUpdateFromSimplePropertiesClosure4 = MatrixReport::ygrouping
internal val MatrixReportUpdateFromSimplePropertiesClosure5 = MatrixReport::presentation

/**
 * The axes and the aggregation policy, which updateFrom saves or updates as entities of their own.
 */
internal val MatrixReportUpdateFromClosure2 = MatrixReport::xaxis
internal val MatrixReportUpdateFromClosure3 = MatrixReport::yaxis
internal val MatrixReportUpdateFromClosure4 = MatrixReport::aggregationPolicy
