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

/**
 * Монадические утилиты: позволяют строить конвейеры без исключений,
 * прокидывая ошибку неизменной через весь сценарий.
 */
inline fun <T, R> DomainResult<T>.map(transform: (T) -> R): DomainResult<R> = when (this) {
    is DomainResult.Ok -> DomainResult.Ok(transform(value))
    is DomainResult.Err -> this
}

/**
 * An Err is passed on unchanged without calling transform, so the first failure ends the chain.
 */
inline fun <T, R> DomainResult<T>.flatMap(transform: (T) -> DomainResult<R>): DomainResult<R> = when (this) {
    is DomainResult.Ok -> transform(value)
    is DomainResult.Err -> this
}

/**
 * Both branches yield the same R, so the result leaves DomainResult here.
 */
inline fun <T, R> DomainResult<T>.fold(onOk: (T) -> R, onErr: (DomainError) -> R): R = when (this) {
    is DomainResult.Ok -> onOk(value)
    is DomainResult.Err -> onErr(error)
}

fun <T> T.ok(): DomainResult<T> = DomainResult.Ok(this)

/**
 * Typed as DomainResult<Nothing> so it fits any expected DomainResult<T>.
 */
fun DomainError.err(): DomainResult<Nothing> = DomainResult.Err(this)

/** Plain form of [ok], for calls such as `ok(value)`; the JVM name keeps it apart from the extension. */
@JvmName("okOf")
fun <T> ok(value: T): DomainResult<T> = DomainResult.Ok(value)

/** Plain form of [err], for calls such as `err(error)`; the JVM name keeps it apart from the extension. */
@JvmName("errOf")
fun err(error: DomainError): DomainResult<Nothing> = DomainResult.Err(error)
