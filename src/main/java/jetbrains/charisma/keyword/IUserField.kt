package jetbrains.charisma.keyword

import jetbrains.charisma.parser.MyTreeKey
import jetbrains.charisma.parser.userTreeKey
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.parser.api.PrefixIterableKey

/**
 * A field whose values are users: typed as a login or name, or as "me".
 */
interface IUserField : IField {
    /**
     * The trees whose values anyone may type: "me".
     */
    fun getFullAccessTrees(): Iterable<PrefixIterableKey<*>> =
            listOf(ServiceLocator.getBean("myTreeKey") as MyTreeKey)

    /**
     * The trees whose values are shown only to those who may read them: the users.
     */
    fun getRestrictedAccessTrees(): Iterable<PrefixIterableKey<*>> = listOf(userTreeKey)

    override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> = getFullAccessTrees() + getRestrictedAccessTrees()

    override fun getCommandTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> = getTreeKeys(ctx)
}
