package jetbrains.youtrack.timetracking.parser

import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import kotlin.reflect.KProperty1

/**
 * The name of a work type, the one property its keys in the tree are made of.
 */
internal object WorkItemTypeInstallerRequiresUpdateClosure : KProperty1<XdWorkItemType, String> by XdWorkItemType::name
