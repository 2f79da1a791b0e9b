/*
 * Domain errors for packing lists, each carrying the package or content code it concerns.
 */
package ru.ixlevia.domain.packaging

import ru.ixlevia.domain.DomainError

sealed interface PackingListError : DomainError {
    data class UnknownPackage(val code: String) : PackingListError
    data class EmptyPackage(val code: String) : PackingListError
    data class UnknownContent(val code: String) : PackingListError
}
