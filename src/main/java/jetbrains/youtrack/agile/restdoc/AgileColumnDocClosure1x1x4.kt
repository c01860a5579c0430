/*
 * Exposes the ColumnSettings columns property as a reference callable on any instance.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.ColumnSettings

internal val AgileColumnDocClosure1x1x4 = ColumnSettings::columns
