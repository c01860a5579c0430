package jetbrains.youtrack.timetracking.persistence

/**
 * Init of the NAMEIGNORECASE constant: the sorting property has no stored fields, its comparator follows from the constant.
 */
internal object XdWorkTypeSortingPropertyCompanionNAMEIGNORECASEClosure2 : (XdWorkTypeSortingProperty) -> Unit {
    override fun invoke(property: XdWorkTypeSortingProperty) {}
}
