package ru.ixlevia.domain.document

import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.marking.MarkingKind
import ru.ixlevia.domain.ok
import ru.ixlevia.domain.value.ExpiryDate

/**
 * Rules of the write-off document.
 */
object WriteOffRules {
    /**
     * Validates the reason together with its dependencies. The expiry check
     * runs only when [today] is supplied by the caller.
     */
    fun validate(
        reason: WriteOffReason?,
        comment: String?,
        expiry: ExpiryDate? = null,
        today: ExpiryDate? = null,
    ): DomainResult<WriteOffReason> = when {
        // The first matching branch wins, so only one error is ever reported.
        reason == null -> err(WriteOffError.ReasonRequired)

        // A comment of only spaces counts as missing.
        reason.requiresComment && comment.isNullOrBlank() ->
            err(WriteOffError.CommentRequired)

        reason.requiresExpiry && (expiry == null) ->
            err(WriteOffError.ExpiryRequired)

        // If today is null, this date check is skipped and an unexpired batch passes. The
        // missing-expiry check above runs before any date comparison.
        reason.requiresExpiry && expiry != null && today != null && !expiry.isExpiredOn(today) ->
            err(WriteOffError.NotExpiredYet(expiry = expiry.iso, today = today.iso))

        else -> ok(reason)
    }

    /** The marking document a write-off requires. */
    fun markingKind(): MarkingKind = MarkingKind.WITHDRAW_LOSS

    /**
     * A shortage needs an investigation.
     */
    fun requiresInvestigation(reason: WriteOffReason): Boolean =
        reason == WriteOffReason.SHORTAGE
}
