/*
 * Extends ICell with an issue property that may be null.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.commands.ICell
import jetbrains.youtrack.core.persistent.issue.XdIssue

interface IIssueIdCell : ICell {
    val issue: XdIssue?
}
