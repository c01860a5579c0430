/*
 * Defines the kinds of watch rules, each owning a bit in an integer mask plus localized name and
 * description keys and a flag that tells notification rules apart from the tag-only ones. Callers
 * keep several rules in one Int and use set, toggle and matches to change or test one rule's bit.
 * The companion groups the notify types into the sets offered for saved searches and for tags, and
 * caches the combined tag mask.
 */
package jetbrains.youtrack.core.watch

import jetbrains.exodus.util.ByteUtil
import jetbrains.youtrack.core.l10n.localizer

import kotlin.jvm.JvmOverloads

//todo: separate notification rule types and other rules
enum class RuleType(
        val mask: Int,
        private val nameLocalizationId: String,
        val isNotify: Boolean,
        private val descriptionLocalizationId: String) {

    /**
     * Entries pass a bit index, which the secondary constructor turns into the mask, so each index
     * must be unique to keep the bits from overlapping.
     */
    NOTIFY_ON_NEW_ISSUE(
            1, "rule_type.on_issue_created",
            "Rule.Notify_me_on_new_issue_creation",
            true),
    NOTIFY_ON_ISSUE_UPDATE(
            2, "rule_type.on_issue_updated",
            "Rule.Notify_me_on_issue_update_includes_issue_resolution",
            true),
    NOTIFY_ON_ISSUE_RESOLVE(
            3, "rule_type.on_issue_resolved",
            "Rule.Notify_me_on_issue_resolve",
            true),
    NOTIFY_ON_COMMENT_POST(
            4, "rule_type.on_comment_posted",
            "Rule.Notify_me_on_comment_post",
            true),
    NOTIFY_ON_VOTE(
            5, "rule_type.on_issue_voted",
            "Rule.Notify_me_on_issue_vote_unvote",
            true),
    UNTAG_ON_RESOLVE(
            6, "rule_type.Untag_on_resolve",
            "Rule.Remove_tag_from_the_issue_when_issue_is_resolved",
            false),
    NOTIFY_ON_TAG(
            7, "rule_type.on_issue_tagged",
            "Rule.Notify_me_on_issue_tagged_with_this_tag",
            true),
    NOTIFY_ON_UNTAG(
            8, "rule_type.on_issue_untagged",
            "Rule.Notify_me_on_issue_untagged_with_this_tag",
            true),
    PINNED(
            9, "rule_type.Pinned",
            "Rule.Show_tag_saved_search",
            false),
    UNPINNED(
            10, "rule_type.Unpinned",
            "Rule.Show_tag_saved_search",
            false),
    NOTIFY_ON_TIME_TRACKING(
        11, "rule_type.on_time_tracking_activity",
        "Rule.Notify_me_on_time_tracking_changes",
        true);

    // takes a bit index instead of a ready mask
    constructor(bit: Int,
                name: String,
                descriptionLocalizationId: String,
                notify: Boolean): this(
            ByteUtil.shiftLeft(1, bit), name, notify, descriptionLocalizationId
    )

    /**
     * Setting ORs this type's bits in, while clearing ANDs with their complement, made by XOR with
     * -1 (all bits set), so the other bits stay as they were.
     */
    fun set(mask: Int, value: Boolean): Int = if (value)
        ByteUtil.or(mask, this.mask)
    else
        ByteUtil.and(mask, ByteUtil.xor(this.mask, -1))

    open fun matches(mask: Int): Boolean = RuleType.matches(mask, this.mask)

    fun toggle(mask: Int) = ByteUtil.xor(mask, this.mask)

    fun getName() = localizer.localizedMsg(nameLocalizationId)

    val description
        get() = localizer.localizedMsg(descriptionLocalizationId)

    companion object {

        fun getRuleTypes(): Iterable<RuleType> = RuleType.values().asIterable()

        // Yields the six notify types other than the tag and untag ones.
        val savedSearchesRuleTypes: Iterable<RuleType>
            get() = getRuleTypes().filter { it.isNotify }
                    .minus(listOf(NOTIFY_ON_TAG, NOTIFY_ON_UNTAG))

        val tagsRuleTypes: Iterable<RuleType>
            get() = getRuleTypes().filter { it.isNotify }
                    .minus(listOf(NOTIFY_ON_NEW_ISSUE))

        private var TAGS_RULE_MASK = -1

        // Computed once from the seven notify types other than new-issue creation, then kept in
        // TAGS_RULE_MASK, where -1 means not yet computed.
        fun getTagsRuleMask(): Int {
            var mask = TAGS_RULE_MASK
            if (mask == -1) {
                mask = 0
                tagsRuleTypes.forEach {
                    mask = mask or it.mask
                }
                TAGS_RULE_MASK = mask
            }
            return mask
        }

        val tagsRuleMaskWithPin: Int
            get() = PINNED.set(getTagsRuleMask(), true)

        val maskWithPin: Int
            get() = PINNED.mask

        // Java also gets a one-argument form, and with matchingMask defaulting to mask it is true
        // for any mask with a bit set.
        @JvmOverloads
        fun matches(mask: Int, matchingMask: Int = mask): Boolean {
            return ByteUtil.and(mask, matchingMask) != 0
        }
    }
}
