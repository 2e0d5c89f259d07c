package app.features;

/**
 * Платная функция, которую можно отключить.
 */
public abstract class PaidFeature {

	/** Получить ключ функции. */
	public abstract String getKey();

	/** Прочитать текущее состояние функции. */
	public abstract nh.b_2<Boolean> readState();

	/** Билдер действия по отключению функции. */
	public abstract nh.b_2<?> buildAction();
}
