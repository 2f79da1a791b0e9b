/*
 * Lists the scan rejections as domain errors: missing lot, expiry, serial or cell, and a duplicate
 * serial number.
 */
package ru.ixlevia.domain.scan

import ru.ixlevia.domain.DomainError

sealed interface ScanError : DomainError {
    data object LotRequired : ScanError
    data object ExpiryRequired : ScanError
    data object SerialRequired : ScanError
    data object CellRequired : ScanError
    data class DuplicateSerial(val serial: String) : ScanError
}
