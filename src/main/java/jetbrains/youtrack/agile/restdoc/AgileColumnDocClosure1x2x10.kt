/*
 * Exposes the AgileColumn wipLimit property as a reference callable on any instance.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.AgileColumn

internal val AgileColumnDocClosure1x2x10 = AgileColumn::wipLimit
