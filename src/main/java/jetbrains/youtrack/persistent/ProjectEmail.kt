package jetbrains.youtrack.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.xdStringProp

/**
 * The sender address of the project's notifications; empty or null: the global one.
 */
var XdProject.fromEmail: String? by xdStringProp()

/**
 * The sender name of the project's notifications; empty or null: the global one.
 */
var XdProject.fromPersonal: String? by xdStringProp()

/**
 * The reply-to address of the project's notifications; empty or null: the global one.
 */
var XdProject.replyToEmail: String? by xdStringProp()
