/*
 * Exposes the ColumnSettings field property as a reference callable on any instance.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.ColumnSettings

internal val AgileColumnDocClosure1x1x2 = ColumnSettings::field
