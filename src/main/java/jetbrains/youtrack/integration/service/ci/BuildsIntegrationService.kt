/*
 * Applies one CI build to the issue tracker. Depending on the adapter's action flags, it records
 * the build as a bundle element, runs the action's search query to find matching issues, and
 * checks the build's related issue ids against a filter query. apply is the entry point and passes
 * one build element from step to step, so later steps reuse an element an earlier step found or
 * created. Every issue change goes through processIssue, which sets the integration user as a
 * temporary principal, adds the build to the issue's field, runs the mapping command, and then
 * flushes or reverts. Subclasses supply the start hooks, post-processing of build elements and
 * duplicate detection for multi-build fields.
 */
package jetbrains.youtrack.integration.service.ci

import jetbrains.charisma.customfields.complex.build.multiBuildFieldType
import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.complex.version.multiVersionFieldType
import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.charisma.customfields.persistence.fields.XdBuildsBundle
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersionsBundle
import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.parser.requestBuilderFactory
import jetbrains.charisma.persistent.parser
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.integration.event.buildServerChangeEventMarker
import jetbrains.youtrack.integration.event.buildServerTaxidermyEventMarker
import jetbrains.youtrack.integration.notifications.vcsNotificationSender
import jetbrains.youtrack.integration.service.VcsCommonService

import kotlinx.dnq.query.toList

import mu.KLogging

abstract class BuildsIntegrationService<DTO : CommonBuildDTO, ADAPTER : BuildProcessingAdapter> {
    abstract val vcsCommonService: VcsCommonService
    abstract val integrationUser: XdUser

    abstract fun startProcessingIssues(adapter: ADAPTER, dto: DTO, query: String)
    abstract fun startProcessingRelatedIssues(adapter: ADAPTER, dto: DTO)
    abstract fun postProcessBuild(build: XdBuild, adapter: ADAPTER, dto: DTO)
    /**
     * Called only for multi-build fields before the build is appended; returning true leaves the
     * issue's builds as they are. With this default of false the build is always appended.
     */
    open fun hasMatchesBuild(build: XdField, existedBuilds: List<XdField>): Boolean = false


    protected fun apply(build: DTO, adapter: ADAPTER) {
        var youTrackBuild: XdField? = null
        // A failed build is dropped entirely, with no element created and no issue touched, unless
        // the action allows red builds.
        if (build.status == BuildStatus.FAILED && !adapter.action.processRedBuilds) return

        // With addEachBuild the element is created even when no issue ends up matching.
        if (adapter.action.addEachBuild) {
            youTrackBuild = findOrCreateBuild(build, adapter)
        }
        if (adapter.action.processMatchingIssues) {
            // The returned element may have been created lazily here, and the related-issues step
            // reuses it instead of looking it up again.
            youTrackBuild = processMatchingIssues(adapter, build, youTrackBuild)
        }
        if (adapter.action.processRelatedIssues) {
            processRelatedIssues(adapter, build, youTrackBuild)
        }
    }

    /**
     * Returns null when the action has no build field. For a builds bundle, the element's assemble
     * date is set to the build start on every call, even for an existing element, and then the
     * subclass post-processes it. A version bundle only gets the element. Any other bundle type
     * throws.
     */
    private fun findOrCreateBuild(buildDto: DTO, adapter: ADAPTER): XdField? {
        val buildField = adapter.action.buildField
                ?: return null

        return when (val bundle = buildField.bundle) {
            is XdBuildsBundle -> {
                // The build number must be non-null here; otherwise the !! throws a
                // NullPointerException.
                bundle
                        .findOrCreateElement(buildDto.number!!)
                        .also {
                            it.assembleDate = buildDto.start
                            postProcessBuild(it, adapter, buildDto)
                        }
            }
            is XdProjectVersionsBundle -> {
                bundle
                        .findOrCreateElement(buildDto.number!!)
            }
            else -> throw IllegalStateException("Unsupported $bundle type. Expected version or build but found: $buildField")
        }
    }

    private fun processMatchingIssues(adapter: ADAPTER, dto: DTO, youTrackBuild: XdField?): XdField? {
        var youTrackBuild1 = youTrackBuild
        val query = transformQuery(adapter.lastBuildDate, dto, adapter)
        val buildProcessor = adapter.buildProcessor
        // The hook runs before the query is checked, so subclasses are notified even when the
        // query is blank.
        startProcessingIssues(adapter, dto, query)
        buildProcessor.logInfo("${dto.number} -> processing issues matching query: '$query'")
        // A blank query, including one emptied by placeholder substitution, skips the search, and
        // the passed-in element is returned unchanged.
        if (query.trim().isNotEmpty()) {
            // the query is run on behalf of the integration user
            val user = integrationUser.entity
            val manager = principalManager
            val issues = try {
                // The search runs as the integration user; the finally block clears the principal
                // even if the search throws.
                manager.setTemporaryServerPrincipal(user)
                requestBuilderFactory.newRequestBuilder(query, buildProcessor.project)
                        .secure()
                        .issues()
                        .toList()
            } finally {
                manager.unsetTemporaryServerPrincipal()
            }

            if (issues.isNotEmpty()) {
                buildProcessor.logInfo("${dto.number} -> processing issues matching query '$query': " + issues.joinToString(" ", transform = BuildsIntegrationServiceProcessMatchingIssuesClosure))
                // The element is created only once at least one issue matched.
                if (youTrackBuild1 == null) {
                    youTrackBuild1 = findOrCreateBuild(dto, adapter)
                }
                issues.forEach { issue: XdIssue ->
                    flush()
                    processIssue(adapter, issue, youTrackBuild1, dto)
                }
            }
        }
        return youTrackBuild1
    }

    /**
     * A null query becomes "". For example, "resolved date: ${prev.build.time} .. ${build.time}"
     * turns into a date range from the previous build's time to this build's start.
     */
    private fun transformQuery(prevBuildDate: Long?, buildDto: DTO, query: String?): String {
        return (query ?: "")
                .replaceBuildWithDate(buildDto)
                .replacePreviousDate(prevBuildDate)
    }

    private fun transformQuery(prevBuildDate: Long?, buildDto: DTO, adapter: ADAPTER): String {
        return transformQuery(prevBuildDate, buildDto, adapter.action.query)
    }

    private fun transformRelatedQuery(prevBuildDate: Long?, buildDto: DTO, adapter: ADAPTER): String {
        return transformQuery(prevBuildDate, buildDto, adapter.action.relatedIssuesQueryFilter)
    }

    /**
     * Notifies the subclass first, then returns early if the DTO has no related issues or an empty
     * list. In that case no build element is created.
     */
    private fun processRelatedIssues(adapter: ADAPTER, dto: DTO, youTrackBuild: XdField?) {
        val buildProcessor = adapter.buildProcessor
        startProcessingRelatedIssues(adapter, dto)

        val relatedIssues = dto.relatedIssues ?: return
        if (relatedIssues.isEmpty()) {
            return
        }

        val build = youTrackBuild ?: findOrCreateBuild(dto, adapter)
        buildProcessor.logInfo("${dto.number} -> processing related issues: " + relatedIssues.joinToString(" "))

        // The filter text comes from relatedIssuesQueryFilter, not from the matching query.
        val relatedIssueQuery = transformRelatedQuery(adapter.lastBuildDate, dto, adapter)

        val user = integrationUser.entity
        val manager = principalManager
        try {
            manager.setTemporaryServerPrincipal(user)
            // The filter is parsed once, as the integration user, and the parse result is then
            // matched against each related issue.
            val parseResult = parser.parse(listOf(buildProcessor.project), relatedIssueQuery, Context())

            val errors = parseResult.syntaxErrors
            if (isNotEmpty(errors)) {
                buildProcessor.logError("Related issues filter query has errors: " + errors?.joinToString(", ", transform = BuildsIntegrationServiceProcessRelatedIssuesClosure1x1))
                // Returning here skips every related issue, but the finally block still clears the
                // principal.
                return
            }


            relatedIssues.forEach { relatedIssueId ->
                val issue = issueByIdProvider.getIssueById(relatedIssueId)
                // Ids that resolve to no issue, or to an issue from another project, are skipped
                // without a log line.
                if (issue != null && issue.project == buildProcessor.project) {
                    flush()
                    val matched = parseResult.matchesIssue(issue, Context(), integrationUser)
                    if (matched) {
                        buildProcessor.logInfo("${dto.number} -> related issue: ${issue.idReadable}" +
                                " matched query '${relatedIssueQuery}'")
                        processIssue(adapter, issue, build, dto)
                    } else {
                        buildProcessor.logInfo("${dto.number} -> related issue: ${issue.idReadable}" +
                                " not matched query '${relatedIssueQuery}'")
                    }
                }
            }
        } finally {
            manager.unsetTemporaryServerPrincipal()
        }
    }

    /**
     * A null build changes nothing. The field's type decides how the build is stored.
     */
    private fun addOrReplaceBuild(field: XdBundleProjectCustomField, issue: XdIssue, build: XdField?) {
        if (build != null) {
            field.prototype.let { prototype ->
                when {
                    prototype.type == multiBuildFieldType -> {
                        val existedBuilds = prototype.getValues(issue).map { it as XdBuild }

                        if (hasMatchesBuild(build, existedBuilds)) return
                        // The build is appended to the issue's current builds.
                        prototype.setValues(issue, existedBuilds.plus(build))
                    }
                    prototype.type == multiVersionFieldType -> {
                        val existedVersions = prototype.getValues(issue).map { it as XdProjectVersion }
                        // Versions are appended with no duplicate check.
                        prototype.setValues(issue, existedVersions.plus(build))
                    }
                    else -> {
                        // For a single-value field, an existing value is kept and the build is set
                        // only when the field is empty.
                        if (prototype.getValue(issue) == null) {
                            prototype.setValue(issue, build)
                        }
                    }
                }
            }
        }
    }


    // adds the build to the issue's build field and applies the mapping command
    private fun processIssue(adapter: ADAPTER, issue: XdIssue, build: XdField?, dto: CommonBuildDTO) {
        val buildProcessor = adapter.buildProcessor
        // Taxidermy mode still records the build on the issue, but it marks events differently and
        // skips the mapping command.
        val buildTaxidermy = adapter.hasBuildTaxidermy()
        val marker = if (buildTaxidermy) {
            buildServerTaxidermyEventMarker
        } else {
            buildServerChangeEventMarker
        }
        val user = integrationUser.entity
        val manager = principalManager
        try {
            manager.setTemporaryServerPrincipal(user)
            try {
                // The marker stays set for the whole update and is removed in the finally block.
                // This happens before the principal is cleared.
                marker.add()
                adapter.action.buildField?.let { field: XdBundleProjectCustomField ->
                    addOrReplaceBuild(field, issue, build)
                }

                if (buildTaxidermy) {
                    buildProcessor.logInfo("Skipping mapping command application because running in taxidermy mode")
                } else {
                    val command = adapter.action.command ?: ""
                    val cmd = command.trim()
                    val buildNumber = dto.number
                    // A command is run only when it is non-blank and the build has a number;
                    // placeholders in it are replaced as in the search query.
                    if (cmd.isNotEmpty() && buildNumber != null) {
                        val commandWithBuildAndPreviousDate = cmd.replaceBuildWithDate(dto).replacePreviousDate(adapter.lastBuildDate)
                        val commandList = commandService.parse(commandWithBuildAndPreviousDate, issue)
                        commandList.execute(false)
                        // Command errors do not throw; they are reported to the project leader,
                        // and the changes made so far are still flushed.
                        if (commandList.hasErrors()) {
                            val recipient = issue.project.leader
                            vcsNotificationSender.notify("buildServerBadMappingCommand",
                                    recipient, issue, commandList, adapter.toNotificationDTO())
                        }
                    }
                }
                jetbrains.youtrack.core.legacy.flush()
            } catch (e: Exception) {
                // Any exception rolls back this issue's pending changes. It is logged and the
                // project leader is notified, and processing continues with the next issue.
                jetbrains.youtrack.core.legacy.revert()
                logger.warn("Integration can't apply changes to issue ${issue.idReadable}", e)
                val recipient = issue.project.leader
                vcsNotificationSender
                        .notifyOfFail("buildServerProcessIssues", recipient, issue, e, adapter.toNotificationDTO())
            } finally {
                marker.remove()
            }
        } finally {
            manager.unsetTemporaryServerPrincipal()
        }
    }

    /**
     * Provides the logger used in processIssue.
     */
    companion object : KLogging()

}
