/*
 * Unbound reference to ActivityCursorPage::reverse; calling it requires a page instance as
 * receiver.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.ActivityCursorPage

internal val ActivityRestDocClosure1x5x2 = ActivityCursorPage::reverse
