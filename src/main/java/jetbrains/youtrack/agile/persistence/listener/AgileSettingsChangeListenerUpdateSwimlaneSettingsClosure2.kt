/*
 * Holds XdAgile's projects property reference, usable as a getter function.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.youtrack.agile.persistence.XdAgile

internal val AgileSettingsChangeListenerUpdateSwimlaneSettingsClosure2 = XdAgile::projects
