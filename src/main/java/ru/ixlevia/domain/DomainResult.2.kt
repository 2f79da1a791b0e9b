package ru.ixlevia.domain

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
