package ru.ixlevia.domain.shelflife

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.document.DocumentType
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok
import ru.ixlevia.domain.value.ExpiryDate

object ShelfLife {

    /**
     * Проверка на приёмке. Чистая: при успехе возвращает остаток годности в днях.
     *
     * Порядок: сначала «просрочен», затем минимум в днях, затем минимум в % — проценты
     * требуют [producedOn] и считаются от длительности всей годности, масштабированной к 100.
     */
    fun checkAtReceipt(
        expiry: ExpiryDate,
        today: ExpiryDate,
        policy: ShelfLifePolicy,
        producedOn: ExpiryDate? = null,
    ): DomainResult<Int> {
        // Expiry is checked first, so an expired batch reports Expired rather than a day or
        // percent shortfall.
        if (expiry.isExpiredOn(today)) return err(ShelfLifeError.Expired(expiry.iso, today.iso))
        val remainingDays = expiry.daysFrom(today)
        policy.minRemainingDays?.let { required ->
            if (remainingDays < required) return err(ShelfLifeError.TooShortInDays(remainingDays, required))
        }
        // The percent rule runs only after the day minimum passes, and fails without a production
        // date.
        policy.minRemainingPercent?.let { required ->
            val produced = producedOn ?: return err(ShelfLifeError.ProductionDateRequired)
            if (produced > expiry) return err(ShelfLifeError.ProducedAfterExpiry(produced.iso, expiry.iso))
            val totalDays = expiry.daysFrom(produced)
            // Same-day production and expiry gives zero total days, reported as
            // ProducedAfterExpiry, which also avoids dividing by zero.
            if (totalDays <= 0) return err(ShelfLifeError.ProducedAfterExpiry(produced.iso, expiry.iso))
            // Integer division truncates: 10 days left of 30 gives 33, not 33.3.
            val remainingPercent = (remainingDays * 100) / totalDays
            if (remainingPercent < required) return err(ShelfLifeError.TooShortInPercent(remainingPercent, required))
        }
        return ok(remainingDays)
    }

    /** Проверка на отгрузке: просроченную партию отгружать нельзя. */
    fun checkAtShipment(expiry: ExpiryDate, today: ExpiryDate): DomainResult<ExpiryDate> =
        if (expiry.isExpiredOn(today)) {
            err(ShelfLifeError.Expired(expiry.iso, today.iso))
        } else {
            ok(expiry)
        }

    /** Для каких [DocumentType] вообще существует проверка годности. */
    fun applies(type: DocumentType): Boolean = when (type) {
        // Every type is listed with no else branch, so a new DocumentType will not compile until
        // it is classified here.
        DocumentType.RECEIPT, DocumentType.RETURN_FROM_CUSTOMER -> true
        DocumentType.SHIPMENT, DocumentType.PICKING -> true
        DocumentType.INVENTORY, DocumentType.MOVEMENT, DocumentType.PLACEMENT,
        DocumentType.RETURN_TO_SUPPLIER, DocumentType.WRITE_OFF, DocumentType.REVALUATION -> false
    }
}
