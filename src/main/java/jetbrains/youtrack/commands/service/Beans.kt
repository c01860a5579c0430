/*
 * Top-level properties that look up the command REST service and the issue id encoder beans by
 * name on every access.
 */
package jetbrains.youtrack.commands.service

import jetbrains.springframework.configuration.runtime.ServiceLocator

val commandRestService: CommandRestService
    get() = ServiceLocator.getBean("commandRestService") as CommandRestService

val issueIdEncoder: IssueIdEncoder
    get() = ServiceLocator.getBean("issueIdEncoder") as IssueIdEncoder
