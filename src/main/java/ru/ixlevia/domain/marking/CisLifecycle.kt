/*
 * Maps a cis's current status and a marking transaction kind to its next status, or to an
 * IllegalCisTransition error for any pair the table does not allow. A null current status means
 * the cis is not yet known: only RECEIVE accepts it, and REMARK refuses it. The when has no else
 * branch, so every MarkingKind needs its own branch here.
 */
package ru.ixlevia.domain.marking

import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * Transition table for the cis status machine.
 */
internal object CisLifecycle {

    /**
     * Resolve the status a cis moves to for a transaction applied against [current], or
     * an [MarkingError.IllegalCisTransition] error when the transition is illegal.
     */
    fun apply(current: CisStatus?, kind: MarkingKind): DomainResult<CisStatus> {
        // Each branch yields the target status, or null for an illegal move; the null becomes the
        // error on return.
        val next = when (kind) {
            MarkingKind.RECEIVE -> if (current == null) CisStatus.REGISTERED else null
            MarkingKind.COMMISSION ->
                if (current == CisStatus.REGISTERED) CisStatus.IN_CIRCULATION else null
            MarkingKind.AGGREGATE ->
                if (current == CisStatus.IN_CIRCULATION) CisStatus.AGGREGATED else null
            MarkingKind.DISAGGREGATE ->
                if (current == CisStatus.AGGREGATED) CisStatus.IN_CIRCULATION else null
            // A return is accepted both from circulation and after a sale.
            MarkingKind.RETURN ->
                if (current == CisStatus.IN_CIRCULATION || current == CisStatus.SOLD) {
                    CisStatus.RETURNED
                } else {
                    null
                }
            MarkingKind.WITHDRAW_SALE ->
                if (current == CisStatus.IN_CIRCULATION || current == CisStatus.RETURNED) {
                    CisStatus.SOLD
                } else {
                    null
                }
            MarkingKind.WITHDRAW_LOSS ->
                if (current == CisStatus.IN_CIRCULATION || current == CisStatus.RETURNED) {
                    CisStatus.WITHDRAWN
                } else {
                    null
                }
            // Example: AGGREGATED or RETURNED with REMARK goes to REGISTERED; null, SOLD and
            // WITHDRAWN are refused.
            MarkingKind.REMARK -> if (current != null &&
                current != CisStatus.WITHDRAWN && current != CisStatus.SOLD) {
                CisStatus.REGISTERED
            } else {
                null
            }
        }
        return if (next != null) ok(next) else err(MarkingError.IllegalCisTransition(current, kind))
    }
}
