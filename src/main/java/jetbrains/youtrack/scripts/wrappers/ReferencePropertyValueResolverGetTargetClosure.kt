package jetbrains.youtrack.scripts.wrappers

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.reflect.KProperty1

/**
 * The issue flag that hides an issue target from scripts: the issue is deleted.
 */
internal object ReferencePropertyValueResolverGetTargetClosure : KProperty1<XdIssue, Boolean> by XdIssue::deleted
