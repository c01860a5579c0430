/*
 * Holds XdAgileColumn's fieldValues property reference, usable as a getter function.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.youtrack.agile.persistence.XdAgileColumn

internal val AgileSettingsChangeListenerUpdateColumnSettingsClosure = XdAgileColumn::fieldValues
