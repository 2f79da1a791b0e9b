/*
 * Parses a cell address into its canonical form. `parse` trims and uppercases the input, then
 * rejects it if it is empty, longer than 32 characters, or has any character outside Latin A–Z,
 * Cyrillic А–Я, digits and the separators "-", "/" and ".".
 */
package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/** Адрес ячейки в каноничной форме: пробелы по краям срезаны, регистр приведён к верхнему. */
class CellCode private constructor(val value: String) {

    /**
     * Comparison uses the canonical value, so " a-1 " and "A-1" parse to equal cells.
     */
    override fun equals(other: Any?): Boolean = other is CellCode && value == other.value
    override fun hashCode(): Int = value.hashCode()
    override fun toString(): String = value

    companion object {
        const val MAX_LENGTH = 32

        // A-Z, А-Я (без Ё), 0-9, разделители.
        private fun isAllowed(c: Char): Boolean =
            c in '0'..'9' || c in 'A'..'Z' || c in 'А'..'Я' ||
                c == '-' || c == '/' || c == '.'

        fun parse(raw: String): DomainResult<CellCode> {
            // Uppercasing happens before the character check, so lowercase input passes. But "ё"
            // becomes "Ё", which lies outside 'А'..'Я' and is rejected.
            val value = raw.trim().uppercase()
            if (value.isEmpty()) return err(DomainError.EmptyValue("cell"))
            if (value.length > MAX_LENGTH) {
                return err(DomainError.ValueTooLong("cell", MAX_LENGTH, value.length))
            }
            if (!value.all(::isAllowed)) {
                return err(DomainError.IllegalCharacters("cell", raw))
            }
            return ok(CellCode(value))
        }
    }
}
