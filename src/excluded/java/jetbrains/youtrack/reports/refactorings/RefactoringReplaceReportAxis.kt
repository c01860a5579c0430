/*
 * Moves the old MatrixReportAxis and EventTransitionReportAxis entities into XdReportAxis entities
 * linked to their reports. apply first empties ReportAxis. It then reads each legacy entity
 * through the raw Entity API, looking up its reports with findReport. For each one it either
 * builds a new axis from the prototype, presentation and board and sets it on the report, or
 * deletes the report when none of those three is set. Legacy entities are deleted as they go, with
 * a flush every 100. Each legacy type is dropped once its loop is done.
 */
package jetbrains.youtrack.reports.refactorings

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.impl.distribution.flat.XdFlatDistributionReport
import jetbrains.youtrack.reports.impl.distribution.matrix.XdMatrixReport
import jetbrains.youtrack.reports.impl.distribution.transition.XdAbstractTransitionReport
import kotlinx.dnq.session
import kotlinx.dnq.toXd
import mu.KLogging

class RefactoringReplaceReportAxis : XdRefactoring() {

    companion object : KLogging()

    override fun apply() {
        logger.info { "Cleaning up 'ReportAxis' to be sure there is no trash here." }
        /**
         * Any ReportAxis entities already present are deleted, so the only axes left are the ones
         * created below.
         */
        transientEntityStore.session.getAll("ReportAxis").forEach { it.delete() }
        flush()

        logger.info { "staring migration 'MatrixReportAxis' into 'ReportAxis'" }
        var count = 0
        transientEntityStore.session.getAll("MatrixReportAxis").forEach { it ->
            val xReport = it.findReport<XdReport<*>>("asXReport")
            val yReport = it.findReport<XdReport<*>>("asYReport")
            if (xReport == null && yReport == null) {
                logger.warn { "skipping $it because referenced reports are nulls" }
            } else {
                val customFieldPrototype = it.getLink("customFieldPrototype")?.toXd<XdCustomFieldPrototype>()
                // The stored property name is read as it stands, and the result is null when the
                // property is absent.
                val fieldPresentation = it.getProperty("predefindFieldPresentation") as String?
                val board = it.getLink("board")?.toXd<XdAgile>()
                // An axis is kept if at least one of the three is set, and an empty presentation
                // string counts as unset.
                if (customFieldPrototype == null && fieldPresentation.isNullOrEmpty() && board == null) {
                    logger.warn { "entity $it represents invalid axis. Deleting target reports." }
                    xReport?.delete()
                    yReport?.delete()
                } else {
                    val newAxis = XdReportAxis.new {
                        this.customFieldPrototype = customFieldPrototype
                        predefinedFieldPresentation = fieldPresentation
                        this.board = board
                    }
                    // Only flat and matrix reports take this x axis. A report of any other type
                    // gets no axis, yet the legacy entity is still deleted below.
                    when (xReport) {
                        is XdFlatDistributionReport -> xReport.apply { this.xReportAxis = newAxis }
                        is XdMatrixReport -> xReport.apply { this.xReportAxis = newAxis }
                    }
                    // When both links are set, the matrix report's y axis is the same new axis
                    // object as the x axis.
                    when (yReport) {
                        is XdMatrixReport -> yReport.apply { this.yReportAxis = newAxis }
                    }
                }
            }

            // the old axis is removed in every case, also when it was skipped
            count++
            it.delete()
            // With 250 entities, flushes happen at 100 and 200, and the flush after the loop
            // commits the last 50.
            if (count % 100 == 0) {
                flush()
                logger.info { "processed $count MatrixReportAxises" }
            }
        }
        flush()
        logger.info { "processed $count MatrixReportAxises" }

        logger.info { "deleting entity type 'MatrixReportAxis'" }
        /**
         * The type is dropped only after all its entities have been deleted and flushed.
         */
        transientEntityStore.deleteEntityTypeRefactoring("MatrixReportAxis")

        count = 0
        logger.info { "staring migration 'EventTransitionReportAxis' into 'ReportAxis'" }
        transientEntityStore.session.getAll("EventTransitionReportAxis").forEach { it ->
            val report = it.findReport<XdAbstractTransitionReport<*>>("report")
            if (report == null) {
                logger.warn { "skipping $it because referenced report is null" }
            } else {
                val customFieldPrototype = it.getLink("customFieldPrototype")?.toXd<XdCustomFieldPrototype>()
                val fieldPresentation = it.getProperty("predefindFieldPresentation") as String?
                val board = it.getLink("board")?.toXd<XdAgile>()
                if (customFieldPrototype == null && fieldPresentation.isNullOrEmpty() && board == null) {
                    logger.warn { "entity $it represents invalid axis. Deleting target report." }
                    report.delete()
                } else {
                    val newAxis = XdReportAxis.new {
                        this.customFieldPrototype = customFieldPrototype
                        predefinedFieldPresentation = fieldPresentation
                        this.board = board
                    }
                    // Transition reports keep their axis in xAxis rather than xReportAxis.
                    report.apply { this.xAxis = newAxis }
                }
            }
            it.delete()

            // The pre-increment counts the current entity, so the numbers match those of the first
            // loop.
            if (++count % 100 == 0) {
                flush()
                logger.info { "processed $count EventTransitionReportAxises" }
            }
        }
        flush()
        logger.info { "processed $count EventTransitionReportAxises" }

        logger.info { "deleting entity type 'EventTransitionReportAxis'" }
        transientEntityStore.deleteEntityTypeRefactoring("EventTransitionReportAxis")

        /**
         * markApplied runs only after both legacy types have been removed.
         */
        markApplied()
    }

    private fun <T : XdReport<*>> Entity.findReport(linkName: String): T? {
        // Any exception while resolving the link is logged, and the report is then treated as
        // missing.
        val uncheckedReport = try {
            getLink(linkName)?.toXd<XdReport<*>>()
        } catch (e: Exception) {
            logger.warn { "Could not find report for axis $this, due to ${e.message}, axis report will be treated as null" }
            return null
        }
        // T is erased at runtime, so this cast does no type check here.
        @Suppress("UNCHECKED_CAST")
        return uncheckedReport as T?
    }
}
