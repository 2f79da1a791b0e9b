package ru.ixlevia.domain

/**
 * Результат: значение либо ошибка [DomainError].
 */
sealed interface DomainResult<out T> {

    data class Ok<T>(val value: T) : DomainResult<T>
    /**
     * Typed as Nothing, so with out T a single Err fits any DomainResult.
     */
    data class Err(val error: DomainError) : DomainResult<Nothing>

    val isOk: Boolean get() = this is Ok

    /**
     * Also null for Ok holding null; check isOk to tell them apart.
     */
    fun getOrNull(): T? = when (this) {
        is Ok -> value
        is Err -> null
    }

    fun errorOrNull(): DomainError? = when (this) {
        is Ok -> null
        is Err -> error
    }
}
