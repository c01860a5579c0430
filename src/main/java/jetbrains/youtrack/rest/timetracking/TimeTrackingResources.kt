/*
 * Holds helpers shared by the time-tracking REST resources: media type strings, a guard that
 * throws 400 when a project has time tracking off, a guard that throws 403 when the current user
 * cannot update a work item, and the URI that points to a work item.
 */
package jetbrains.youtrack.rest.timetracking

import java.net.URI

import jetbrains.mps.webr.rpc.rest.provider.exception.BadRequestException
import jetbrains.mps.webr.rpc.rest.provider.exception.ForbiddenException
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings

import webr.framework.url.UrlUtil

const val JSON = "application/json;charset=UTF-8"

const val XML = "application/xml;charset=UTF-8"

fun XdProject.assertTimeTrackingEnabled() {
    if (!this.timeTrackingSettings.enabled) {
        throw BadRequestException("Time tracking for project ${this.name} is disabled.")
    }
}

fun XdIssueWorkItem.assertUpdatable() {
    if (!this.isAccessible(Operation.UPDATE)) {
        throw ForbiddenException("You do not have permission to edit work item.")
    }
}

/**
 * Builds issue/<readable issue id>/timetracking/workitem/<entity id> with no query parameters;
 * this matches the path served by IssueWorkItemResource.
 */
internal val XdIssueWorkItem.oldRestURL: URI
    get() = UrlUtil.getRestPathUri("issue", this.issue.idReadable, "timetracking", "workitem")
            .addPathElements(this.entity.toIdString())
            .addQueryParameters().toURI()
