/*
 * Installs the user tree and the "me" tree into the search's prefix trees and keeps the user tree
 * current as users change. install puts both trees in, then passes every existing user to the base
 * installer. After injection, listen registers this object for XdUser changes, which arrive in
 * addedAsync and updatedAsync. MyPrefixIterable wraps a one-key tree and resolves its value to the
 * logged-in user each time values are read.
 */
package jetbrains.youtrack.search.prefixTree.user

import javax.annotation.PostConstruct
import jetbrains.charisma.customfields.complex.user.parser.UserFieldValue
import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.charisma.parser.MyFieldValue
import jetbrains.charisma.parser.MyTreeKey
import jetbrains.charisma.parser.UserPrefixTreeCreator
import jetbrains.charisma.parser.UserTreeKey
import jetbrains.charisma.parser.XdEntityKeywordInstaller
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterator
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.util.hasChanges
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Puts the users' tree (made by the [UserPrefixTreeCreator]) and the tree of "me" into the search's trees, each user
 * under its login and full name; keeps the users' tree in step with the users made, renamed and deleted later.
 */
@Service("userInstaller")
class UserInstaller(@Autowired private val userTreeKey: UserTreeKey, @Autowired private val myTreeKey: MyTreeKey) :
        XdEntityKeywordInstaller<XdUser, Any>(userTreeKey) {

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    @Autowired
    lateinit var userPrefixTreeCreator: UserPrefixTreeCreator

    override fun install() {
        // The creator's tree is cast to the Any-typed collection that putTree takes.
        prefixTrees.putTree(userTreeKey, userPrefixTreeCreator.createUserTree() as jetbrains.youtrack.parser.api.PrefixCollection<Any, Any>,
                TreeKeyLocation.NONE, TreeKeyLocation.NONE, null)
        prefixTrees.putReadOnlyTree(myTreeKey, MyPrefixIterable(), TreeKeyLocation.NONE, TreeKeyLocation.NONE, null)
        // Runs only after both trees are in place.
        install(XdUser.all().asIterable())
    }

    /**
     * Each key's number is replaced by 0 here, while addedAsync passes the number from getUserKey
     * on to add.
     */
    override fun getKey(entity: XdUser): Iterable<Pair<String, Int>> = UserFieldValue.getUserKey(entity).map { it.first to 0 }

    override fun createFieldValue(entity: XdUser, matchingStart: Int): Any = UserFieldValue(entity)

    override fun addedAsync(added: XdUser) {
        UserFieldValue.getUserKey(added).forEach { (key, value) -> add(userTreeKey, key, value) }
    }

    override fun createParamPredicate(expected: XdUser): IPredicate? =
            IPredicate { it is UserFieldValue && it.fieldValue == expected }

    override fun requiresUpdate(old: XdUser, current: XdUser): Boolean =
            old.hasChanges(XdUser::login) || old.hasChanges(XdUser::fullName)

    override fun updatedAsync(old: XdUser, current: XdUser) {
        // Changes to other properties leave the tree as it is.
        if (requiresUpdate(old, current)) {
            // Removing first drops the old login and name keys before the new ones go in.
            removedAsync(old)
            addedAsync(current)
        }
    }

    @PostConstruct
    fun listen() {
        // Runs from @PostConstruct, after the lateinit multiplexer has been injected.
        transientChangesMultiplexer.addListener(XdUser, this)
    }
}

/**
 * The tree of "me": its one value stands for the one who asks when it is read.
 */
private class MyPrefixIterable : PrefixIterable<MyFieldValue> {
    /**
     * One key, "me", with a Unit value; a user is attached only when values are read.
     */
    private val tree = prefixIterableFactory.createPrefixTree<Unit>().apply { addValue("me", Unit) }

    override val nodesCount: Int
        get() = tree.nodesCount

    override fun prefixIterator() = object : PrefixIterator<MyFieldValue> {
        private val iterator = tree.prefixIterator()

        override fun move(step: CharIterable) = iterator.move(step)

        override fun getValues(predicate: IPredicate?) = me(iterator.getValues(null), predicate)

        override fun getDescendantValues(predicate: IPredicate?) = me(iterator.getDescendantValues(null), predicate)

        // The tree is read with no predicate. Each hit becomes a MyFieldValue of the current
        // logged-in user, and only then is the given predicate applied; a null predicate keeps
        // all.
        private fun me(values: Sequence<Unit>, predicate: IPredicate?) =
                values.map { MyFieldValue(xdLoggedInUser) }.filter { predicate?.matches(it) ?: true }
    }
}
