/*
 * Three failure cases of internal barcode generation, each a DomainError: an unreserved prefix, a
 * prefix used by weighted goods, or an overflowing serial.
 */
package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError

sealed interface InternalCodeError : DomainError {
    data class PrefixNotReserved(val prefix: String) : InternalCodeError
    data class PrefixCollision(val prefix: String, val usedBy: String) : InternalCodeError
    data class SerialOverflow(val serial: Long, val capacity: Long) : InternalCodeError
}
