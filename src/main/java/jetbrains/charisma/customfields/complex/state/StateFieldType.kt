/*
 * Defines the single-value state field type. It stores the state like any bundle field and then
 * keeps the issue's resolved timestamp in step with whether the new state is resolved.
 */
package jetbrains.charisma.customfields.complex.state

import jetbrains.charisma.customfields.complex.common.SingleFieldBundleType
import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.charisma.customfields.persistence.fields.XdStatesBundle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import org.springframework.stereotype.Component

@Component("singleStateFieldType")
class SingleStateFieldType : SingleFieldBundleType<XdState>("state[1]", XdState, XdStatesBundle) {
    /**
     * The issue is resolved from the time it gets a resolved state (XdIssue.resolved) until it gets an unresolved one.
     */
    override fun setValueUnsafe(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, value: Any?) {
        super.setValueUnsafe(issue, prototype, value)
        // A null value, or a state whose isResolved is not true, counts as unresolved.
        val resolvedState = (value as XdState?)?.isResolved == true
        // The timestamp changes only when resolvedness flips, so moving between two resolved
        // states keeps the first resolution time.
        if (resolvedState != issue.isResolved) {
            issue.resolved = if (resolvedState) System.currentTimeMillis() else null
        }
    }
}
