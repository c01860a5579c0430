/*
 * Switches organization search keywords on and off. enableOrganizations drops the organization
 * entry from the category prefix tree, adds a node for each alias of the organization field, then
 * runs the organization installer; disableOrganizations removes those alias entries and calls
 * removedSync for each stored organization. The installer and alias holder are fetched from
 * ServiceLocator on each access, while the field installer, tree key and field are injected by
 * Spring.
 */
package jetbrains.youtrack.search.maintenance

import java.util.Locale
import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.charisma.persistent.organization.OrganizationInstaller
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.search.OrganizationsPrefixTreeService
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.search.keyword.predefined.PredefinedFieldAliasesHolder
import jetbrains.youtrack.search.keyword.predefined.PredefinedFieldInstaller
import jetbrains.youtrack.search.keyword.predefined.PredefinedFieldNode
import jetbrains.youtrack.search.keyword.predefined.fields.PredefinedFieldOrganization
import kotlinx.dnq.query.asSequence
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("organizationsPrefixTreeService")
open class OrganizationsPrefixTreeServiceImpl : OrganizationsPrefixTreeService {

    /**
     * The bean name is the class's simple name with its first letter lower-cased under the root
     * locale, so OrganizationInstaller becomes organizationInstaller.
     */
    private val organizationInstaller: OrganizationInstaller
        get() = ServiceLocator.getBean(OrganizationInstaller::class.java.simpleName.take(1).toLowerCase(Locale.ROOT) + OrganizationInstaller::class.java.simpleName.drop(1)) as OrganizationInstaller

    private val aliases: PredefinedFieldAliasesHolder
        get() = ServiceLocator.getBean("predefinedFieldAliasesHolder") as PredefinedFieldAliasesHolder


    @Autowired
    lateinit var predefinedFieldInstaller: PredefinedFieldInstaller

    @Autowired
    lateinit var categoryTreeKey  : CategoryTreeKey

    @Autowired
    lateinit var organizationField  : PredefinedFieldOrganization

    override fun enableOrganizations() {
        // The plain organization keyword is removed before alias nodes are added, so an alias with
        // that same text is added after the removal.
        predefinedFieldInstaller.remove(categoryTreeKey, "organization", null)
        for (alias in aliases.getAliases(organizationField)) {
            predefinedFieldInstaller.add(categoryTreeKey, alias.alias, PredefinedFieldNode(organizationField, alias))
        }
        organizationInstaller.install()
    }

    override fun disableOrganizations() {
        for (alias in aliases.getAliases(organizationField)) {
            predefinedFieldInstaller.remove(categoryTreeKey, alias.alias, null)
        }
        // Walks every XdOrganization in the store, one removedSync call each; with none stored,
        // only the alias removal takes effect.
        for (organization in XdOrganization.all().asSequence()) {
            organizationInstaller.removedSync(organization)
        }
    }
}
