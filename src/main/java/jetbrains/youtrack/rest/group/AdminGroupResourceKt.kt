/*
 * Looks up user groups by name with an existence check and builds their REST URLs under
 * admin/group.
 */
@file:JvmName("AdminGroupResourceKt")

package jetbrains.youtrack.rest.group

import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.rest.assertExist

import webr.framework.url.UrlUtil

internal fun checkGroupDoesNotExist(name: String) {
    val group = XdUserGroup.find(name)
    assertExist("Group", group, name, false)
}

fun getGroupByName(name: String): XdUserGroup {
    val group = XdUserGroup.find(name)
    assertExist("Group", group, name, true)
    // If group is null and assertExist does not throw, the non-null assertion still fails, so
    // callers never receive null.
    return group!!
}

fun getUserGroupUrl(groupName: String): UrlUtil.Url = UrlUtil.getRestPathUri("admin", "group").addPathElements(groupName)

fun getUserRoleUrl(groupName: String, roleName: String): UrlUtil.Url =
    UrlUtil.getRestPathUri("admin", "group").addPathElements(groupName, "role", roleName)
