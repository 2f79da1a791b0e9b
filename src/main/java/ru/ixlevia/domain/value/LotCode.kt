/*
 * Validates a lot or batch number and wraps it in a value class that compares and hashes by its
 * normalized text. Because the constructor is private, parse is the only way to get an instance,
 * and it reports each failure as a DomainResult error.
 */
package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * Номер лота/партии.
 *
 * Приводится к верхнему регистру; длина не больше [MAX_LENGTH]. Допустимы цифры,
 * латиница `A`..`Z`, кириллица `А`..`Я` и символы `-`, `/`, `.`.
 */
class LotCode private constructor(val value: String) {

    override fun equals(other: Any?): Boolean = other is LotCode && value == other.value
    override fun hashCode(): Int = value.hashCode()
    override fun toString(): String = value

    companion object {
        const val MAX_LENGTH = 40

        private fun isAllowed(c: Char): Boolean =
            c in '0'..'9' || c in 'A'..'Z' || c in 'А'..'Я' || c == '-' || c == '/' || c == '.'

        fun parse(raw: String): DomainResult<LotCode> {
            // Trimming and uppercasing come first, so " abc-1 " and "ABC-1" give equal lot codes,
            // and the length and character checks see only the normalized text.
            val text = raw.trim().uppercase()
            return when {
                text.isEmpty() -> err(DomainError.EmptyValue("lot"))
                text.length > MAX_LENGTH -> err(DomainError.ValueTooLong("lot", MAX_LENGTH, text.length))
                // The error carries the raw input as given, not the normalized text.
                !text.all(::isAllowed) -> err(DomainError.IllegalCharacters("lot", raw))
                else -> ok(LotCode(text))
            }
        }
    }
}
