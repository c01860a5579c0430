/*
 * Turns a flat list of entity types into a tree, then walks it top-down to copy inherited
 * properties into subtypes and bottom-up to pool primary and default field maps into ancestors,
 * changing the wrapped types in place.
 */
package jetbrains.youtrack.gaprest.doc.model

fun List<GEntityType>.generateEntityTree(): GEntityTypeTreeNode {
    val rootNode = GEntityTypeTreeNode(null)
    // Types without a parent hang under the root, which is stored under the null key
    val typesToChildren: MutableMap<GEntityType?, GEntityTypeTreeNode> = linkedMapOf(null to rootNode)

    // Each type gets one node whatever the list order: a parent listed later reuses the node made
    // when a child first named it.
    for (entityType in this) {
        val parentType = entityType.parentTypeRef?.type as GEntityType?

        val currentNode = typesToChildren.getOrPut(entityType) { GEntityTypeTreeNode(entityType) }
        val parentNode = typesToChildren.getOrPut(parentType) { GEntityTypeTreeNode(parentType) }
        parentNode.children += currentNode
    }

    return rootNode
}

fun GEntityTypeTreeNode.descendEntityProperties() {
    // Copies parent properties down to child types, filling in what the child leaves unset
    fun GEntityTypeTreeNode.descent(parentProperties: List<GEntityProperty>?) {
        wrapped?.apply {
            if (parentProperties != null) {
                val currentProperties =
                    properties.takeIf { it.isNotEmpty() }?.associateBy { it.name }
                if (currentProperties == null) {
                    properties.addAll(parentProperties)
                } else {
                    // Properties are matched by name: unmatched parent properties are appended,
                    // and matched ones only fill gaps.
                    for (parentProp in parentProperties) {
                        val childProp = currentProperties[parentProp.name]
                        if (childProp == null) {
                            properties.add(parentProp)
                            continue
                        }
                        childProp.inheritMissingFrom(parentProp)
                    }
                }
            }
        }
        for (child in children) {
            child.descent(wrapped?.properties)
        }
    }

    assert(isRoot)
    descent(null)
}

/**
 * Post-order, so each child's maps already cover its subtree; if subtype B has default property x
 * of type T and A has x of type U, A maps x to both typeIds.
 */
fun GEntityTypeTreeNode.calculateParentFieldProperties() {
    for (child in children) {
        child.calculateParentFieldProperties()
    }

    wrapped?.let { type ->
        val primaryFieldProperties = type.primaryFieldProperties
        val defaultFieldProperties = type.defaultFieldProperties

        for (child in children) {
            for (entry in child.wrapped!!.primaryFieldProperties) {
                primaryFieldProperties.addProperty(entry)
            }
            for (entry in child.wrapped.defaultFieldProperties) {
                defaultFieldProperties.addProperty(entry)
            }
        }
        for (property in type.properties) {
            if (property.primary) {
                primaryFieldProperties.addProperty(property)
            }
            if (property.default) {
                defaultFieldProperties.addProperty(property)
            }
        }
    }
}

private fun HashMap<String, MutableSet<String>>.addProperty(property: Map.Entry<String, Set<String>>) =
    getOrPut(property.key) { hashSetOf() }.addAll(property.value)

/**
 * A property with no resolved type still records its name, with an empty set.
 */
private fun HashMap<String, MutableSet<String>>.addProperty(property: GEntityProperty) =
    getOrPut(property.name) { hashSetOf<String>() }.addAll(listOfNotNull(property.typeRef.type?.typeId))

/**
 * Child values win; only a null doc builder or an unresolved type is taken from the parent.
 */
private fun GEntityProperty.inheritMissingFrom(parentProp: GEntityProperty) {
    if (buildDoc == null) {
        buildDoc = parentProp.buildDoc
    }
    if (typeRef.type == null) {
        typeRef.type = parentProp.typeRef.type
    }
}
