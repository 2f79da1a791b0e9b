package ru.ixlevia.domain.catalog

/**
 * Вид позиции номенклатуры. Здесь — только классификация, чистая и
 * без зависимостей; правила допустимости в документах — в [ItemKindRules].
 *
 *  - [GOODS]     физический товар: хранится, считается, маркируется, реализуется.
 *  - [SERVICE]   услуга: не хранится, не считается, не контролируется.
 *  - [CONTAINER] тара/оборотная возвратная тара: хранится и считается, но это
 *                само тара — не упакованный в неё товар. Кладётся, перемещается,
 *                инвентаризуется; с маркировкой не работает.
 *  - [CONSUMABLE] расходный материал: хранится и списывается на операции,
 *                но не реализуется покупателю (поддоны, стрейч, пакеты).
 */
enum class ItemKind {
    /**
     * hasStock and countable both mean "not SERVICE", so a new constant gets stock and counting
     * unless it is excluded; regulated and sellable need it listed by name.
     */
    GOODS,
    SERVICE,
    CONTAINER,
    CONSUMABLE;

    /** Участвует в складском учёте и хранении (всё, кроме услуги). */
    val hasStock: Boolean get() = this != SERVICE

    /** Подлежит инвентаризации (всё, кроме услуги). */
    val countable: Boolean get() = this != SERVICE

    /**
     * Регулируемый товар (маркировка). Маркируемые его этапы описывает
     * [ru.ixlevia.domain.marking.MarkingInOperation]. Сейчас это только [GOODS].
     */
    val regulated: Boolean get() = this == GOODS

    /** Реализуемый покупателю — только физический товар и услуга. */
    val sellable: Boolean get() = this == GOODS || this == SERVICE

    companion object {
        /** Разобрать значение по имени без учёта регистра и пробелов по краям; неизвестное — null. */
        fun parse(raw: String): ItemKind? {
            // Constant names are upper-case, so " goods " parses as GOODS; any other text,
            // including localized names, gives null.
            val key = raw.trim().uppercase()
            return entries.firstOrNull { it.name == key }
        }
    }
}
