/*
 * Registers, as Spring beans, one JSONSerializer per access-grant view type, each pairing a source
 * class with its JSON DTO class and then attaching field mappings. Each mapping pairs a DTO setter
 * with a lambda whose receiver is the source object, so the lambda body reads source properties
 * directly. The option-list serializer carries the options collection through mapVector, and the
 * other beans cover the individual option kinds.
 */
package jetbrains.jetpass.rest.api.access

import jetbrains.jetpass.dao.access.view.AccessGrantOption
import jetbrains.jetpass.dao.access.view.AccessGranter
import jetbrains.jetpass.dao.access.view.AddGroupOption
import jetbrains.jetpass.dao.access.view.AddNewGroupOption
import jetbrains.jetpass.dao.access.view.GrantRoleOption
import jetbrains.jetpass.rest.api.serialization.impl.JSONSerializer
import jetbrains.jetpass.rest.dto.AccessGrantOptionJSON
import jetbrains.jetpass.rest.dto.AccessGrantOptionListJSON
import jetbrains.jetpass.rest.dto.AddGroupOptionJSON
import jetbrains.jetpass.rest.dto.AddNewGroupOptionJSON
import jetbrains.jetpass.rest.dto.GrantRoleOptionJSON
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class AccessGrantSerializers {
    @Bean
    open fun accessGrantOptionListSerializer(): JSONSerializer<AccessGranter.OptionList, AccessGrantOptionListJSON> {
        val result = JSONSerializer(AccessGranter.OptionList::class.java, AccessGrantOptionListJSON::class.java)

        // The source property hasAccessAlready is written to the DTO's hasAlready setter, so the
        // names differ across the mapping.
        result.map(AccessGrantOptionListJSON::setHasAlready) {
            hasAccessAlready
        }
        result.mapVector(AccessGrantOptionListJSON::setOptions) {
            options
        }

        return result
    }

    @Bean
    open fun accessGrantOptionSerializer(): JSONSerializer<AccessGrantOption, AccessGrantOptionJSON> {
        // No mappings are added, so this bean only pairs the base option type with its DTO class.
        return JSONSerializer(AccessGrantOption::class.java, AccessGrantOptionJSON::class.java)
    }

    @Bean
    open fun grantRoleOptionSerializer(): JSONSerializer<GrantRoleOption, GrantRoleOptionJSON> {
        val result = JSONSerializer(GrantRoleOption::class.java, GrantRoleOptionJSON::class.java)

        // Project and role come from separately defined transform objects rather than inline
        // lambdas.
        result.mapScalar(GrantRoleOptionJSON::setProject, transform = AccessGrantSerializersGrantRoleOptionSerializerClosure1x2)
        result.mapScalar(GrantRoleOptionJSON::setRole, transform = AccessGrantSerializersGrantRoleOptionSerializerClosure1x4)

        return result
    }

    @Bean
    open fun addGroupOptionSerializer(): JSONSerializer<AddGroupOption, AddGroupOptionJSON> {
        val result = JSONSerializer(AddGroupOption::class.java, AddGroupOptionJSON::class.java)

        result.mapScalar(AddGroupOptionJSON::setGroup) { group }

        return result
    }

    @Bean
    open fun addNewGroupOptionSerializer(): JSONSerializer<AddNewGroupOption, AddNewGroupOptionJSON> {
        val result = JSONSerializer(AddNewGroupOption::class.java, AddNewGroupOptionJSON::class.java)

        // The groupName field goes through map, like hasAccessAlready above, while project and
        // role go through mapScalar.
        result.map(AddNewGroupOptionJSON::setGroupName) {
            groupName
        }
        result.mapScalar(AddNewGroupOptionJSON::setProject) { project }
        result.mapScalar(AddNewGroupOptionJSON::setRole) { role }
        return result
    }
}
