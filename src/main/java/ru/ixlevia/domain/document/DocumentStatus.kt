package ru.ixlevia.domain.document

/** Статусы документа. */
enum class DocumentStatus {
    DRAFT,
    ASSIGNED,
    IN_PROGRESS,
    COMPLETED,
    SYNCED,
    CANCELLED;

    /**
     * COMPLETED is not terminal because it can still move to SYNCED.
     */
    val isTerminal: Boolean get() = this == SYNCED || this == CANCELLED

    /** Факт по документу ещё можно менять. */
    val isEditable: Boolean get() = this == ASSIGNED || this == IN_PROGRESS
}
