package jetbrains.youtrack.persistent

import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1

/**
 * The icon of the project; null for the default one. The file goes with the project.
 */
var XdProject.icon: XdPersistentFile? by xdLink0_1(XdPersistentFile, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

private var XdUserGroup.iconFile: XdPersistentFile? by xdLink0_1(XdPersistentFile, dbPropertyName = "icon", onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

/**
 * The icon of the group; null for the default one. Set it with [setIcon].
 */
val XdUserGroup.icon: XdPersistentFile?
    get() = iconFile

/**
 * Sets the icon of the group (null: back to the default one); the file of the icon it had is deleted.
 */
fun XdUserGroup.setIcon(icon: XdPersistentFile?) {
    val old = iconFile
    if (old == icon) return
    iconFile = icon
    old?.delete()
}
