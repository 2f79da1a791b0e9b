package ru.ixlevia.domain.reconciliation

/** Итог сверки по строке; [UNPLANNED] — отсканировано то, чего не было в плане. */
enum class LineStatus { MATCHED, SHORTAGE, SURPLUS, NOT_SCANNED, UNPLANNED }
