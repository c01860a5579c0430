package jetbrains.youtrack.persistent.cleanup.issue

import jetbrains.youtrack.api.application.AppLifecycleListener

/**
 * Marks a lifecycle listener that sets up what must be in place before issues get deleted.
 */
interface BeforeDeleteIssueAppLifecycleListener : AppLifecycleListener
