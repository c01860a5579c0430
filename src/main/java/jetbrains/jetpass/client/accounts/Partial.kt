/*
 * Defines, for each REST DTO, a BaseField subclass whose companion holds that DTO's field
 * selectors. Top-level factories wrap a vararg of one class's fields into a typed FieldPartial,
 * the type the clients' partial parameters take. Plain fields are shared constants built with the
 * name-only constructor. Nested fields are functions that build a new instance each call, with the
 * given sub-fields collected into a set. The factory's type parameter keeps one DTO's fields from
 * mixing with another's at the top level. Sub-field arguments are typed only as BaseField, so
 * fields of any class fit there. Seventeen classes have no factory here, so their fields go in as
 * sub-fields of another field.
 */
package jetbrains.jetpass.client.accounts

import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.client.FieldPartial

/**
 * Field selectors of the REST DTOs, one class a DTO: a constant for each plain field, a function for each
 * field that takes sub-fields (none given: the whole field), and a factory that makes the partial of a DTO.
 */
object Partial {
    /**
     * Alias has no factory of its own, so its fields are passed into an ALIASES function, for
     * example Authmodule.ALIASES(Alias.ID, Alias.ACTION).
     */
    class Alias : BaseField {
        /**
         * The name-only form makes a plain field such as ID. The two-argument form makes a field
         * with nested selectors and is what every companion function calls.
         */
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ACTION = Alias("action")
            @JvmField val ID = Alias("id")
        }
    }

    /**
     * Built with applicationPassword(...), for example applicationPassword(ApplicationPassword.ID,
     * ApplicationPassword.NAME). Every field here is plain.
     */
    class ApplicationPassword : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val CREATION_TIME = ApplicationPassword("creationTime")
            @JvmField val ID = ApplicationPassword("id")
            @JvmField val NAME = ApplicationPassword("name")
            @JvmField val PASSWORD = ApplicationPassword("password")
        }
    }

    /**
     * Only the id is predefined; any other field has to be built through a constructor with its
     * name.
     */
    class ApprovedScope : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = ApprovedScope("id")
        }
    }

    /**
     * There is no companion, so no predefined selectors; a field of this type comes into being
     * only through one of the two constructors.
     */
    class AuthModuleCustomAttributeMapping : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * Like the class above, it has neither a companion nor a factory.
     */
    class AuthModuleGroupMapping : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * Combines a plain id with a nested aliases field, for example authmodule(Authmodule.ID,
     * Authmodule.ALIASES(Alias.ID)).
     */
    class Authmodule : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = Authmodule("id")
            // Each call builds a new field. Called with no arguments, its sub-field set is empty.
            fun ALIASES(vararg subFields: BaseField) = Authmodule("aliases", subFields.toSet())
        }
    }

    /**
     * Holds id and name only. Built with authorityHolder(...).
     */
    class AuthorityHolder : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = AuthorityHolder("id")
            @JvmField val NAME = AuthorityHolder("name")
        }
    }

    /**
     * Has no constants and no factory.
     */
    class BackupStatus : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * Has no constants and no factory either, so nested use needs a constructor call.
     */
    class CachedPermission : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * CertificateClient uses certificate(Certificate.ID) as the default partial of its create,
     * page and get methods. DISABLED selects the same flag that its Filter queries on.
     */
    class Certificate : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val DATA = Certificate("data")
            @JvmField val DISABLED = Certificate("disabled")
            @JvmField val ID = Certificate("id")
            @JvmField val NAME = Certificate("name")
            fun ALIASES(vararg subFields: BaseField) = Certificate("aliases", subFields.toSet())
        }
    }

    /**
     * Has neither selectors nor a factory.
     */
    class Conflict : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * Has neither selectors nor a factory.
     */
    class Counters : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * Built with dashboard(...). The nested aliases field takes sub-fields such as Alias.ID.
     */
    class Dashboard : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = Dashboard("id")
            fun ALIASES(vararg subFields: BaseField) = Dashboard("aliases", subFields.toSet())
        }
    }

    /**
     * Only the id is predefined.
     */
    class DashboardPermission : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = DashboardPermission("id")
        }
    }

    /**
     * Only the id is predefined. It fits the nested user field, as in User.DETAILS(Details.ID).
     */
    class Details : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = Details("id")
        }
    }

    /**
     * Has no selectors and no factory.
     */
    class EnabledFeatures : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * All four selectors are plain, so this DTO's partial never nests.
     */
    class EndUserAgreementConsent : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ACCEPTED = EndUserAgreementConsent("accepted")
            @JvmField val MAJOR_VERSION = EndUserAgreementConsent("majorVersion")
            @JvmField val MINOR_VERSION = EndUserAgreementConsent("minorVersion")
            @JvmField val TIME = EndUserAgreementConsent("time")
        }
    }

    /**
     * TARGET_ID and TARGET_TYPE are separate plain fields, so asking for one does not bring the
     * other.
     */
    class Event : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = Event("id")
            @JvmField val TARGET_ID = Event("targetId")
            @JvmField val TARGET_TYPE = Event("targetType")
            @JvmField val TYPE = Event("type")
        }
    }

    /**
     * All fields are plain; built with headerItem(...).
     */
    class HeaderItem : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val HOME_URL = HeaderItem("homeUrl")
            @JvmField val ICON_URL = HeaderItem("iconUrl")
            @JvmField val ID = HeaderItem("id")
            @JvmField val NAME = HeaderItem("name")
        }
    }

    /**
     * Has no selectors and no factory.
     */
    class HubFeature : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * Only the id is predefined; its factory is import_.
     */
    class Import : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = Import("id")
        }
    }

    /**
     * DATA is nested and takes KeyStoreData fields, as in KeyStore.DATA(KeyStoreData.BYTES,
     * KeyStoreData.PASSWORD).
     */
    class KeyStore : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = KeyStore("id")
            @JvmField val NAME = KeyStore("name")
            fun ALIASES(vararg subFields: BaseField) = KeyStore("aliases", subFields.toSet())
            fun DATA(vararg subFields: BaseField) = KeyStore("data", subFields.toSet())
        }
    }

    /**
     * Has no factory, so it is reached through KeyStore.DATA.
     */
    class KeyStoreData : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val BYTES = KeyStoreData("bytes")
            @JvmField val PASSWORD = KeyStoreData("password")
        }
    }

    /**
     * Only the id is predefined.
     */
    class License : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = License("id")
        }
    }

    /**
     * Has no selectors and no factory; Profile.LOCALE accepts fields of any class.
     */
    class Locale : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * Holds two plain fields, the id and the server start time.
     */
    class Metrics : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = Metrics("id")
            @JvmField val SERVER_START_TIME = Metrics("serverStartTime")
        }
    }

    /**
     * PROJECTS nests project selectors, for example Organization.PROJECTS(Project.ID,
     * Project.KEY).
     */
    class Organization : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val DESCRIPTION = Organization("description")
            @JvmField val ICON_URL = Organization("iconUrl")
            @JvmField val ID = Organization("id")
            @JvmField val KEY = Organization("key")
            @JvmField val NAME = Organization("name")
            fun ALIASES(vararg subFields: BaseField) = Organization("aliases", subFields.toSet())
            fun PROJECTS(vararg subFields: BaseField) = Organization("projects", subFields.toSet())
        }
    }

    /**
     * Both ORGANIZATION and ROLE are nested, so each can narrow the linked entity, for example
     * OrganizationRole.ROLE(Role.KEY).
     */
    class OrganizationRole : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = OrganizationRole("id")
            fun ORGANIZATION(vararg subFields: BaseField) = OrganizationRole("organization", subFields.toSet())
            fun ROLE(vararg subFields: BaseField) = OrganizationRole("role", subFields.toSet())
        }
    }

    /**
     * Has no selectors and no factory.
     */
    class PasswordStrength : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * All fields are plain, and TOKEN is one of them.
     */
    class PermanentToken : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val CREATION_TIME = PermanentToken("creationTime")
            @JvmField val ID = PermanentToken("id")
            @JvmField val NAME = PermanentToken("name")
            @JvmField val TOKEN = PermanentToken("token")
        }
    }

    /**
     * IMPLIED_PERMISSIONS can nest this class's own selectors, for example
     * Permission.IMPLIED_PERMISSIONS(Permission.KEY).
     */
    class Permission : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = Permission("id")
            @JvmField val KEY = Permission("key")
            fun ALIASES(vararg subFields: BaseField) = Permission("aliases", subFields.toSet())
            fun IMPLIED_PERMISSIONS(vararg subFields: BaseField) = Permission("impliedPermissions", subFields.toSet())
            fun SERVICE(vararg subFields: BaseField) = Permission("service", subFields.toSet())
        }
    }

    /**
     * Every selector here is nested and there is no factory, so a profile is asked for through
     * User.PROFILE, for example User.PROFILE(Profile.EMAIL(), Profile.AVATAR()).
     */
    class Profile : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            fun ATTRIBUTES(vararg subFields: BaseField) = Profile("attributes", subFields.toSet())
            fun AVATAR(vararg subFields: BaseField) = Profile("avatar", subFields.toSet())
            fun EMAIL(vararg subFields: BaseField) = Profile("email", subFields.toSet())
            fun JABBER(vararg subFields: BaseField) = Profile("jabber", subFields.toSet())
            fun LOCALE(vararg subFields: BaseField) = Profile("locale", subFields.toSet())
        }
    }

    /**
     * Has no factory; it fits Profile.ATTRIBUTES, as in Profile.ATTRIBUTES(ProfileAttribute.VALUE,
     * ProfileAttribute.PROTOTYPE(ProfileAttributePrototype.NAME)).
     */
    class ProfileAttribute : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = ProfileAttribute("id")
            @JvmField val VALUE = ProfileAttribute("value")
            fun PROTOTYPE(vararg subFields: BaseField) = ProfileAttribute("prototype", subFields.toSet())
        }
    }

    /**
     * Built with profileAttributePrototype(...). Its plain fields also serve as sub-fields of
     * ProfileAttribute.PROTOTYPE.
     */
    class ProfileAttributePrototype : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = ProfileAttributePrototype("id")
            @JvmField val NAME = ProfileAttributePrototype("name")
            @JvmField val SHOW_ON_USER_LIST = ProfileAttributePrototype("showOnUserList")
            @JvmField val TYPE = ProfileAttributePrototype("type")
            fun ALIASES(vararg subFields: BaseField) = ProfileAttributePrototype("aliases", subFields.toSet())
        }
    }

    /**
     * Mixes five plain fields with four nested ones. For example, project(Project.KEY,
     * Project.TEAM(ProjectTeam.USERS(User.LOGIN))) nests two levels deep.
     */
    class Project : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val GLOBAL = Project("global")
            @JvmField val ICON = Project("icon")
            @JvmField val ID = Project("id")
            @JvmField val KEY = Project("key")
            @JvmField val NAME = Project("name")
            fun ALIASES(vararg subFields: BaseField) = Project("aliases", subFields.toSet())
            fun PROJECT_ROLES(vararg subFields: BaseField) = Project("projectRoles", subFields.toSet())
            fun RESOURCES(vararg subFields: BaseField) = Project("resources", subFields.toSet())
            fun TEAM(vararg subFields: BaseField) = Project("team", subFields.toSet())
        }
    }

    /**
     * OWNER, PROJECT and ROLE are all nested, so the linked entities come back with only the
     * sub-fields given.
     */
    class ProjectRole : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = ProjectRole("id")
            fun OWNER(vararg subFields: BaseField) = ProjectRole("owner", subFields.toSet())
            fun PROJECT(vararg subFields: BaseField) = ProjectRole("project", subFields.toSet())
            fun ROLE(vararg subFields: BaseField) = ProjectRole("role", subFields.toSet())
        }
    }

    /**
     * Most selectors are nested. OWN_USERS and USERS are separate field names, each with its own
     * sub-fields.
     */
    class ProjectTeam : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = ProjectTeam("id")
            @JvmField val NAME = ProjectTeam("name")
            fun ALIASES(vararg subFields: BaseField) = ProjectTeam("aliases", subFields.toSet())
            fun GROUPS(vararg subFields: BaseField) = ProjectTeam("groups", subFields.toSet())
            fun ORGANIZATION_ROLES(vararg subFields: BaseField) = ProjectTeam("organizationRoles", subFields.toSet())
            fun OWN_USERS(vararg subFields: BaseField) = ProjectTeam("ownUsers", subFields.toSet())
            fun PROJECT(vararg subFields: BaseField) = ProjectTeam("project", subFields.toSet())
            fun PROJECT_ROLES(vararg subFields: BaseField) = ProjectTeam("projectRoles", subFields.toSet())
            fun USERS(vararg subFields: BaseField) = ProjectTeam("users", subFields.toSet())
        }
    }

    /**
     * Has no selectors and no factory.
     */
    class QueryAssist : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * Only the id is predefined.
     */
    class RefreshToken : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = RefreshToken("id")
        }
    }

    /**
     * Holds id and key as plain fields, plus nested aliases.
     */
    class Resource : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = Resource("id")
            @JvmField val KEY = Resource("key")
            fun ALIASES(vararg subFields: BaseField) = Resource("aliases", subFields.toSet())
        }
    }

    /**
     * PERMISSIONS nests permission selectors, for example Role.PERMISSIONS(Permission.KEY).
     */
    class Role : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val DESCRIPTION = Role("description")
            @JvmField val ID = Role("id")
            @JvmField val KEY = Role("key")
            @JvmField val NAME = Role("name")
            fun ALIASES(vararg subFields: BaseField) = Role("aliases", subFields.toSet())
            fun PERMISSIONS(vararg subFields: BaseField) = Role("permissions", subFields.toSet())
        }
    }

    /**
     * BaseAccountsClient.checkServiceCredentials asks for service(Service.ID, Service.VERIFIED)
     * only. The role fields are nested and take role-link selectors.
     */
    class Service : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val BASE_URLS = Service("baseUrls")
            @JvmField val HOME_URL = Service("homeUrl")
            @JvmField val ID = Service("id")
            @JvmField val SECRET = Service("secret")
            @JvmField val TRUSTED = Service("trusted")
            @JvmField val VERIFIED = Service("verified")
            fun ALIASES(vararg subFields: BaseField) = Service("aliases", subFields.toSet())
            fun DEFAULT_ROLES(vararg subFields: BaseField) = Service("defaultRoles", subFields.toSet())
            fun ORGANIZATION_ROLES(vararg subFields: BaseField) = Service("organizationRoles", subFields.toSet())
            fun PROJECT_ROLES(vararg subFields: BaseField) = Service("projectRoles", subFields.toSet())
        }
    }

    /**
     * Only the id and the nested aliases field are predefined.
     */
    class Settings : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = Settings("id")
            fun ALIASES(vararg subFields: BaseField) = Settings("aliases", subFields.toSet())
        }
    }

    /**
     * Only the id is predefined.
     */
    class SourcedOrganizationRole : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = SourcedOrganizationRole("id")
        }
    }

    /**
     * Only the id is predefined, as in the organization variant above.
     */
    class SourcedProjectRole : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ID = SourcedProjectRole("id")
        }
    }

    /**
     * No id selector is defined, only the comment and the fingerprint.
     */
    class SshPublicKey : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val COMMENT = SshPublicKey("comment")
            @JvmField val FINGER_PRINT = SshPublicKey("fingerPrint")
        }
    }

    /**
     * Every selector is nested, for example team(Team.ROLE(Role.KEY), Team.USERS(User.ID)).
     */
    class Team : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            fun GROUPS(vararg subFields: BaseField) = Team("groups", subFields.toSet())
            fun ROLE(vararg subFields: BaseField) = Team("role", subFields.toSet())
            fun USERS(vararg subFields: BaseField) = Team("users", subFields.toSet())
        }
    }

    /**
     * Has no selectors and no factory.
     */
    class TwoFactorAuthenticationSecret : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * All three selectors are plain. REDIRECT_U_R_I selects "redirectURI".
     */
    class UntrustedRedirectURI : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val REDIRECT_U_R_I = UntrustedRedirectURI("redirectURI")
            @JvmField val TRIED_AT = UntrustedRedirectURI("triedAt")
            @JvmField val TRIED_FROM = UntrustedRedirectURI("triedFrom")
        }
    }

    /**
     * Has no selectors and no factory.
     */
    class UpdateStatus : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)
    }

    /**
     * BaseAccountsClient.getGuest defaults to user(User.ID). PROFILE, DETAILS and the role fields
     * open the nested classes above.
     */
    class User : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val BANNED = User("banned")
            @JvmField val ID = User("id")
            @JvmField val LOGIN = User("login")
            @JvmField val NAME = User("name")
            fun ALIASES(vararg subFields: BaseField) = User("aliases", subFields.toSet())
            fun DETAILS(vararg subFields: BaseField) = User("details", subFields.toSet())
            fun GROUPS(vararg subFields: BaseField) = User("groups", subFields.toSet())
            fun ORGANIZATION_ROLES(vararg subFields: BaseField) = User("organizationRoles", subFields.toSet())
            fun PROFILE(vararg subFields: BaseField) = User("profile", subFields.toSet())
            fun PROJECT_ROLES(vararg subFields: BaseField) = User("projectRoles", subFields.toSet())
            fun TEAMS(vararg subFields: BaseField) = User("teams", subFields.toSet())
            fun TRANSITIVE_TEAMS(vararg subFields: BaseField) = User("transitiveTeams", subFields.toSet())
        }
    }

    /**
     * Six plain fields, including the user count, plus six nested links. PARENT can nest this
     * class's own selectors.
     */
    class UserGroup : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val AUTO_JOIN = UserGroup("autoJoin")
            @JvmField val DESCRIPTION = UserGroup("description")
            @JvmField val ICON_URL = UserGroup("iconUrl")
            @JvmField val ID = UserGroup("id")
            @JvmField val NAME = UserGroup("name")
            @JvmField val USER_COUNT = UserGroup("userCount")
            fun ALIASES(vararg subFields: BaseField) = UserGroup("aliases", subFields.toSet())
            fun ORGANIZATION_ROLES(vararg subFields: BaseField) = UserGroup("organizationRoles", subFields.toSet())
            fun PARENT(vararg subFields: BaseField) = UserGroup("parent", subFields.toSet())
            fun PROJECT_ROLES(vararg subFields: BaseField) = UserGroup("projectRoles", subFields.toSet())
            fun TEAMS(vararg subFields: BaseField) = UserGroup("teams", subFields.toSet())
            fun USERS(vararg subFields: BaseField) = UserGroup("users", subFields.toSet())
        }
    }

    /**
     * Holds the archive id as a plain field next to the id.
     */
    class Widget : BaseField {
        constructor(name: String) : super(name)
        constructor(name: String, subFields: Set<BaseField>) : super(name, subFields)

        companion object {
            @JvmField val ARCHIVE_ID = Widget("archiveId")
            @JvmField val ID = Widget("id")
            fun ALIASES(vararg subFields: BaseField) = Widget("aliases", subFields.toSet())
        }
    }

    /**
     * Each factory passes its arguments on with the spread operator. Called with no fields, the
     * FieldPartial is built from an empty array.
     */
    fun applicationPassword(vararg fields: ApplicationPassword): FieldPartial<ApplicationPassword> = FieldPartial(*fields)
    fun approvedScope(vararg fields: ApprovedScope): FieldPartial<ApprovedScope> = FieldPartial(*fields)
    fun authmodule(vararg fields: Authmodule): FieldPartial<Authmodule> = FieldPartial(*fields)
    fun authorityHolder(vararg fields: AuthorityHolder): FieldPartial<AuthorityHolder> = FieldPartial(*fields)
    fun certificate(vararg fields: Certificate): FieldPartial<Certificate> = FieldPartial(*fields)
    fun dashboard(vararg fields: Dashboard): FieldPartial<Dashboard> = FieldPartial(*fields)
    fun dashboardPermission(vararg fields: DashboardPermission): FieldPartial<DashboardPermission> = FieldPartial(*fields)
    fun details(vararg fields: Details): FieldPartial<Details> = FieldPartial(*fields)
    fun endUserAgreementConsent(vararg fields: EndUserAgreementConsent): FieldPartial<EndUserAgreementConsent> = FieldPartial(*fields)
    fun event(vararg fields: Event): FieldPartial<Event> = FieldPartial(*fields)
    fun headerItem(vararg fields: HeaderItem): FieldPartial<HeaderItem> = FieldPartial(*fields)
    fun import_(vararg fields: Import): FieldPartial<Import> = FieldPartial(*fields)
    fun keyStore(vararg fields: KeyStore): FieldPartial<KeyStore> = FieldPartial(*fields)
    fun license(vararg fields: License): FieldPartial<License> = FieldPartial(*fields)
    fun metrics(vararg fields: Metrics): FieldPartial<Metrics> = FieldPartial(*fields)
    fun organization(vararg fields: Organization): FieldPartial<Organization> = FieldPartial(*fields)
    fun organizationRole(vararg fields: OrganizationRole): FieldPartial<OrganizationRole> = FieldPartial(*fields)
    fun permanentToken(vararg fields: PermanentToken): FieldPartial<PermanentToken> = FieldPartial(*fields)
    fun permission(vararg fields: Permission): FieldPartial<Permission> = FieldPartial(*fields)
    fun profileAttributePrototype(vararg fields: ProfileAttributePrototype): FieldPartial<ProfileAttributePrototype> = FieldPartial(*fields)
    fun project(vararg fields: Project): FieldPartial<Project> = FieldPartial(*fields)
    fun projectRole(vararg fields: ProjectRole): FieldPartial<ProjectRole> = FieldPartial(*fields)
    fun projectTeam(vararg fields: ProjectTeam): FieldPartial<ProjectTeam> = FieldPartial(*fields)
    fun refreshToken(vararg fields: RefreshToken): FieldPartial<RefreshToken> = FieldPartial(*fields)
    fun resource(vararg fields: Resource): FieldPartial<Resource> = FieldPartial(*fields)
    fun role(vararg fields: Role): FieldPartial<Role> = FieldPartial(*fields)
    fun service(vararg fields: Service): FieldPartial<Service> = FieldPartial(*fields)
    fun settings(vararg fields: Settings): FieldPartial<Settings> = FieldPartial(*fields)
    fun sourcedOrganizationRole(vararg fields: SourcedOrganizationRole): FieldPartial<SourcedOrganizationRole> = FieldPartial(*fields)
    fun sourcedProjectRole(vararg fields: SourcedProjectRole): FieldPartial<SourcedProjectRole> = FieldPartial(*fields)
    fun sshPublicKey(vararg fields: SshPublicKey): FieldPartial<SshPublicKey> = FieldPartial(*fields)
    fun team(vararg fields: Team): FieldPartial<Team> = FieldPartial(*fields)
    fun untrustedRedirectURI(vararg fields: UntrustedRedirectURI): FieldPartial<UntrustedRedirectURI> = FieldPartial(*fields)
    /**
     * The return type FieldPartial<User> is what the user-client defaults, such as getGuest's
     * partial, expect.
     */
    fun user(vararg fields: User): FieldPartial<User> = FieldPartial(*fields)
    fun userGroup(vararg fields: UserGroup): FieldPartial<UserGroup> = FieldPartial(*fields)
    fun widget(vararg fields: Widget): FieldPartial<Widget> = FieldPartial(*fields)
}
