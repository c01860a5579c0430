/*
 * Holds a field, a wrapped executor factory and the set of projects it applies to, with no
 * behavior of its own.
 */
package jetbrains.youtrack.commands.impl.executor

import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdProject

open class ProjectSpecificCommandExecutorFactory(val field: IField,
                                                 val factory: ICommandExecutorFactory,
                                                 val projects: Set<XdProject>)
