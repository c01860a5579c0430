/*
 * Rescales stored durations after the number of minutes in a working day changes, multiplying each
 * value by new/old minutes per day. Work item durations, period custom field values on each issue,
 * and recorded property-change events for those fields are processed in batches. While this runs,
 * the thread is registered with the rule engine and the issue event listener as ignored and
 * isScaling is true; the finally block undoes both even if a step throws.
 */
package jetbrains.youtrack.timetracking.refactorings

import jetbrains.charisma.event.eventIssueListener
import jetbrains.youtrack.api.application.RuleEngine
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.KSecurityLogging
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.refactoring.processInBatches
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdPeriodProjectCustomField
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@LocalScoped
@Service
class ScalePeriodValuesService {
    @Autowired
    private lateinit var ruleEngine: RuleEngine

    /**
     * Volatile so that other threads reading the flag see its current value while scaling runs;
     * only this class and its subclasses can set it.
     */
    @Volatile
    var isScaling: Boolean = false
        protected set

    fun scale(oldMinutesInDay: Int, newMinutesInDay: Int) {
        ruleEngine.addIgnoreThread()
        eventIssueListener.addIgnoreThread()
        isScaling = true
        try {
            securityLogger.info {
                "scaling duration for work items"
            }
            XdIssueWorkItem.all().processInBatches("%d work items scaled") {
                it.duration = scaleValues(it.duration, oldMinutesInDay, newMinutesInDay)
            }

            securityLogger.info {
                "scaling period values for issue fields"
            }
            val scaledPrototypeIds = mutableSetOf<Any?>()
            XdPeriodProjectCustomField.all().asSequence().forEach { field ->
                securityLogger.info {
                    "start scaling issues values for ${field.project.shortName} and '${field.prototype.name}'"
                }
                field.project.issues.processInBatches("%d issues in ${field.project.shortName} scaled") { issue ->
                    val oldValue = periodFieldType.getValueInMinutes(issue, field.prototype)
                    // Null, zero and negative values are skipped, so an empty field stays empty
                    // instead of being raised to the minimum of 1 by scaleValues.
                    if (oldValue != null && oldValue > 0) {
                        periodFieldType.setValueInMinutes(issue, field.prototype, scaleValues(oldValue, oldMinutesInDay, newMinutesInDay), false)
                    }
                }

                // Events are matched by prototype across all projects, so each prototype's events
                // are scaled only once.
                if (scaledPrototypeIds.add(field.prototype.id)) {
                    securityLogger.info {
                        "start scaling issue event values for ${field.project.shortName} and '${field.prototype.name}'"
                    }
                    XdAbstractEvent.filter {
                        eq(it.memberName, field.prototype.id).and(
                                eq(it.type, XdEventType.MODIFY_PROPERTY)
                        )
                    }.processInBatches("%d issues events in ${field.project.shortName} scaled") {
                        // Only Int property values are rescaled; any other value fails the safe
                        // cast and the event is left unchanged.
                        val value = it.propertyDirect as? Int
                        if (value != null && value > 0) {
                            it.setPropertyChange(scaleValues(value, oldMinutesInDay, newMinutesInDay), null)
                        }
                    }
                }
                // Flushes once per project field, after its issues and possibly its events have
                // been rescaled.
                flush()
            }
        } finally {
            isScaling = false
            ruleEngine.removeIgnoreThread()
            eventIssueListener.removeIgnoreThread()
        }
    }

    internal fun scaleValues(value: Int, oldMinutesInDay: Int, newMinutesInDay: Int): Int {
        // Multiplies before dividing, and integer division truncates, with a floor of 1: 100 at
        // 480→240 gives 50, while 1 at 480→240 gives 0, raised to 1. An oldMinutesInDay of 0
        // throws ArithmeticException.
        return Math.max(value * newMinutesInDay / oldMinutesInDay, 0 + 1)
    }

    companion object : KSecurityLogging()
}
