/*
 * Extends XdUserProfile with two optional links and one boolean property, all persisted.
 */
@file:JvmName("XdPeriodFieldFormatKt")

package jetbrains.youtrack.timetracking.persistence

import jetbrains.youtrack.persistent.XdUserProfile

import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.link.OnDeletePolicy

var XdUserProfile.periodFieldFormat: XdPeriodFieldFormat? by xdLink0_1(XdPeriodFieldFormat)

/**
 * With CLEAR, this link is emptied when the linked work item is deleted, so the profile itself
 * stays.
 */
var XdUserProfile.lastCreatedWorkItem: XdIssueWorkItem? by xdLink0_1(XdIssueWorkItem, onTargetDelete = OnDeletePolicy.CLEAR)

var XdUserProfile.ownTimesheets: Boolean by xdBooleanProp()
