package jetbrains.youtrack.api.parser

class FilterParam(val filterGroup: IField, val filterField: IFieldValue<*>) {
    val groupName: String
        get() = filterGroup.aliases.first().alias
    val id: String by lazy {
        // Minus signs become '$' so a negative hash still gives a usable id, for example hash -42
        // gives "$42" after the group name.
        groupName + hashCode().toString().replace('-', '$')
    }

    override fun equals(other: Any?): Boolean {
        // Equality goes by group name and value, while hashCode uses only the value, so two params with equal values
        // but different groups differ yet share a hash.
        val o = other as? FilterParam ?: return false
        return groupName == o.groupName && filterField == o.filterField
    }

    override fun hashCode(): Int {
        return filterField.hashCode()
    }

    val displayName: String
        get() = filterField.getDisplayName(filterGroup) ?: filterField.name ?: ""

    val displayNameWithoutMe: String
        get() = (filterField as? IMyFieldValue<*>)?.user?.fullName ?: displayName
}
