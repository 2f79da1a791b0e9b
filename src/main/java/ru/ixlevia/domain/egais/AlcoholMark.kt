/*
 * Wraps an alcohol marking code that can only be built through parse, which trims the input and
 * then checks emptiness, length bounds and inner whitespace in that order, returning the first
 * failure as an error result. Equality, hashing and toString all use the trimmed value, so two
 * inputs that differ only in surrounding blanks give equal marks.
 */
package ru.ixlevia.domain.egais

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * Alcohol marking code.
 */
class AlcoholMark private constructor(val value: String) {

    override fun equals(other: Any?): Boolean =
        this === other || other is AlcoholMark && value == other.value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = value

    companion object {
        /**
         * Inclusive length bounds of a trimmed code.
         */
        const val MIN_LENGTH = 68
        const val MAX_LENGTH = 150

        /** Accepts a trimmed code within the length bounds and without whitespace inside. */
        fun parse(raw: String): DomainResult<AlcoholMark> {
            val trimmed = raw.trim()
            return when {
                trimmed.isEmpty() -> err(DomainError.EmptyValue("alcohol_mark"))
                // A trimmed code of 67 characters fails here; 68 passes.
                trimmed.length < MIN_LENGTH ->
                    err(DomainError.WrongLength("alcohol_mark", MIN_LENGTH, trimmed.length))
                trimmed.length > MAX_LENGTH ->
                    err(DomainError.ValueTooLong("alcohol_mark", MAX_LENGTH, trimmed.length))
                // Runs after trimming, so only blanks inside the code are rejected; the error
                // carries the untrimmed input.
                trimmed.any(Char::isWhitespace) ->
                    err(DomainError.IllegalCharacters("alcohol_mark", raw))
                else -> ok(AlcoholMark(trimmed))
            }
        }
    }
}
