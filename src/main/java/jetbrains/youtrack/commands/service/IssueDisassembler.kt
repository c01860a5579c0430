/*
 * Rebuilds an issue as command strings that describe its links, visibility, provider-supplied
 * settings and tags. All generation runs once in the constructor. After that, getCommands returns
 * the list built there, in this order: links, visibility, provider commands, tags.
 */
package jetbrains.youtrack.commands.service

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.charisma.keyword.getPredefinedFieldVisibleTo
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.persistent.getTags
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.toList

class IssueDisassembler(issue: XdIssue) {

    private val issue = issue

    private val commandProviders = ServiceLocator.getBean("issueCommandProviders") as IssueCommandProviders

    private val commands = mutableListOf<String>()

    fun getCommands(): Iterable<String> = commands

    init {
        generateLinkCommands()
        generateVisibilityCommands()
        // Each provider's commands are appended in provider order, between the visibility and tag
        // commands.
        commandProviders.providers.forEach {
            commands.addAll(it.getCommands(issue))
        }
        generateTagCommands()
    }

    private fun generateLinkCommands() {
        XdIssueLinkPrototype.all().toList().forEach { prototype ->
            listOf(true, false).forEach { outward ->
                prototype.getLinkedIssues(issue, outward).asSequence().forEach { linkedIssue ->
                    commands.add("${prototype.getRoleNameInDefaultLocale(outward)} ${linkedIssue.idReadable}")
                }
            }
        }
    }

    private fun generateVisibilityCommands() {
        (issue.permittedGroup.toList().map { it.name } + issue.permittedUser.toList().map { it.login })
            .forEach { user ->
                commands.add("${getPredefinedFieldVisibleTo().presentation} $user")
            }
    }

    private fun generateTagCommands() {
        issue.getTags().toList().forEach { tag ->
            commands.add("tag ${tag.name}")
        }
    }

}
