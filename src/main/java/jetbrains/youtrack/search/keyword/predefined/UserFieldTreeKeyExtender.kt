/*
 * Adds value trees to fields: for any field that acceptsUser allows, the values are also looked up
 * in the trees of myTreeKey and userTreeKey, and other fields get nothing extra.
 */
package jetbrains.youtrack.search.keyword.predefined

import jetbrains.charisma.parser.MyTreeKey
import jetbrains.charisma.parser.UserTreeKey
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.FieldTreeKeyExtender
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.parser.api.PrefixIterableKey
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Gives the fields that take a user the trees of "me" and of the users.
 */
@Component
class UserFieldTreeKeyExtender(@Autowired private val myTreeKey: MyTreeKey, @Autowired private val userTreeKey: UserTreeKey) : FieldTreeKeyExtender {

    /**
     * Other fields get null rather than an empty list, and the list puts the tree of "me" before
     * the user tree.
     */
    override fun getAdditionalTreeKeys(field: IField, ctx: IContext): Iterable<PrefixIterableKey<*>>? =
            if (acceptsUser(field)) listOf(myTreeKey, userTreeKey) else null
}
