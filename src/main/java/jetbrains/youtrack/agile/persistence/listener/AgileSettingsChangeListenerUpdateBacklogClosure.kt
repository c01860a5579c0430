/*
 * Holds XdAgile's backlog property reference, callable as a getter function.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.youtrack.agile.persistence.XdAgile

internal val AgileSettingsChangeListenerUpdateBacklogClosure = XdAgile::backlog
