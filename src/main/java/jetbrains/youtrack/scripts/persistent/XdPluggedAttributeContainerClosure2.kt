package jetbrains.youtrack.scripts.persistent

/**
 * The container's side of the parent link: the attributes it holds.
 */
internal val XdPluggedAttributeContainerClosure2 = XdPluggedDataContainer::attributes
