/*
 * Encodes the document status state machine as a fixed table of allowed next statuses. Every
 * public method reads that table, and transition turns the check into either a success holding the
 * target or an IllegalTransition error.
 */
package ru.ixlevia.domain.document

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/** Допустимые переходы между статусами документа. */
object DocumentLifecycle {

    /**
     * SYNCED and CANCELLED map to empty sets, so nothing leaves them. Every status has an entry,
     * so getValue never throws.
     */
    private val transitions: Map<DocumentStatus, Set<DocumentStatus>> = mapOf(
        DocumentStatus.DRAFT to setOf(DocumentStatus.ASSIGNED, DocumentStatus.CANCELLED),
        DocumentStatus.ASSIGNED to setOf(DocumentStatus.IN_PROGRESS, DocumentStatus.CANCELLED),
        DocumentStatus.IN_PROGRESS to setOf(DocumentStatus.COMPLETED, DocumentStatus.CANCELLED),
        DocumentStatus.COMPLETED to setOf(DocumentStatus.SYNCED),
        DocumentStatus.SYNCED to emptySet(),
        DocumentStatus.CANCELLED to emptySet(),
    )

    fun allowedFrom(status: DocumentStatus): Set<DocumentStatus> = transitions.getValue(status)

    fun canTransition(from: DocumentStatus, to: DocumentStatus): Boolean = to in transitions.getValue(from)

    fun transition(from: DocumentStatus, to: DocumentStatus): DomainResult<DocumentStatus> =
        if (canTransition(from, to)) to.ok() else DomainError.IllegalTransition(from, to).err()
}
