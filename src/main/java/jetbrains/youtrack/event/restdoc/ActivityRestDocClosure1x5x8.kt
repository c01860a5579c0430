/*
 * Unbound reference to ActivityCursorPage::hasBefore; calling it requires a page instance as
 * receiver.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.ActivityCursorPage

internal val ActivityRestDocClosure1x5x8 = ActivityCursorPage::hasBefore
