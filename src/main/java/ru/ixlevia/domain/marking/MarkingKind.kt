package ru.ixlevia.domain.marking

/**
 * Вид обязательного действия с маркой.
 */
enum class MarkingKind {
    /**
     * Document types map only to RECEIVE, RETURN and both WITHDRAW kinds.
     */
    RECEIVE,          // приход
    COMMISSION,       // ввод в оборот
    AGGREGATE,        // агрегация
    DISAGGREGATE,     // расформирование
    REMARK,           // перемаркировка
    RETURN,           // возврат покупателя
    WITHDRAW_SALE,    // продажа, отгрузка
    WITHDRAW_LOSS,    // списание
}
