package ru.ixlevia.domain.document

import ru.ixlevia.domain.DomainError

/**
 * Each case matches one check in WriteOffRules.validate, which reports only the first that fails.
 */
sealed interface WriteOffError : DomainError {
    /** No reason chosen. */
    data object ReasonRequired : WriteOffError

    /** "Other" must carry a comment. */
    data object CommentRequired : WriteOffError

    /** Expiry write-off needs the batch date. */
    data object ExpiryRequired : WriteOffError

    /** The batch has not expired yet on [today]. */
    data class NotExpiredYet(val expiry: String, val today: String) : WriteOffError
}
