package ru.ixlevia.domain.picking

import ru.ixlevia.domain.DomainError

/**
 * Reasons a scanned unit is refused in a batch pick. Quantities in TooMuch are in milli-units,
 * matching their field names.
 */
sealed interface BatchPickError : DomainError {
    /** The scanned unit serves no product the task still needs. */
    data class NotNeeded(val productId: String) : BatchPickError

    /** The line this unit belongs to is already fully collected. */
    data class AlreadyComplete(val productId: String) : BatchPickError

    /** Accepting the unit quantity-wise would over-pick the product. */
    data class TooMuch(val productId: String, val scannedMilli: Long, val neededMilli: Long) : BatchPickError

    /** A unit with a non-positive quantity cannot contribute. */
    data object NonPositiveQuantity : BatchPickError
}
