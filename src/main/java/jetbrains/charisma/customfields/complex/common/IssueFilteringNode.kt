package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.query.LinksEqualDecorator
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.PropertyEqual
import kotlinx.dnq.util.getDBName

/**
 * The issues whose field holds an element named like this value, in any project's bundle.
 */
val XdFieldValue.issueFilteringNode: NodeBase
    get() = LinksEqualDecorator(customField.id, PropertyEqual(XdField::name.getDBName(), name), XdField.entityType)
