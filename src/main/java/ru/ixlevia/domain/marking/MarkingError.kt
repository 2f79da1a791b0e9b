package ru.ixlevia.domain.marking

import ru.ixlevia.domain.DomainError

/** Отказ в домене марки. */
sealed interface MarkingError : DomainError {
    /** В коде нет нужного application identifier `ai`. */
    data class MissingApplicationIdentifier(val ai: String, val raw: String) : MarkingError
    /** Пустой серийный номер. */
    data class EmptySerial(val raw: String) : MarkingError
    /** Серийный номер слишком длинный; `actual` — его фактическая длина. */
    data class SerialTooLong(val raw: String, val actual: Int) : MarkingError
    /** Код обрезан. */
    data class Truncated(val raw: String) : MarkingError
    /** Марка уже отсканирована. */
    data class DuplicateCis(val identification: String) : MarkingError
    /**
     * Марку нельзя провести этим документом. `from == null` — текущий статус марки неизвестен.
     */
    data class IllegalCisTransition(val from: CisStatus?, val kind: MarkingKind) : MarkingError
}
