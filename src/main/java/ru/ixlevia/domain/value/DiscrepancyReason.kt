/*
 * Wraps a free-text discrepancy reason. `parse` accepts any characters, but only after trimming,
 * and only if the result is between 1 and 200 characters long.
 */
package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/** Текстовая причина расхождения. */
class DiscrepancyReason private constructor(val value: String) {

    override fun equals(other: Any?): Boolean = other is DiscrepancyReason && value == other.value
    override fun hashCode(): Int = value.hashCode()
    override fun toString(): String = value

    companion object {
        const val MAX_LENGTH = 200

        fun parse(raw: String): DomainResult<DiscrepancyReason> {
            // Length is measured after trimming, so surrounding whitespace does not count toward
            // the limit, and whitespace-only input is reported as EmptyValue.
            val value = raw.trim()
            if (value.isEmpty()) return err(DomainError.EmptyValue("reason"))
            if (value.length > MAX_LENGTH) {
                return err(DomainError.ValueTooLong("reason", MAX_LENGTH, value.length))
            }
            return ok(DiscrepancyReason(value))
        }
    }
}
