/*
 * Exposes the AgileColumn fieldValues property as a reference callable on any instance.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.AgileColumn

internal val AgileColumnDocClosure1x2x12 = AgileColumn::fieldValues
