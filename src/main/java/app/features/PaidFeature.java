package app.features;

import rx.Observable;

/**
 * Платная функция, которую можно отключить.
 */
public abstract class PaidFeature {

	/** Получить ключ функции. */
	public abstract String getKey();

	/** Прочитать текущее состояние функции. */
	public abstract Observable<Boolean> readState();

	/** Билдер действия по отключению функции. */
	public abstract Observable<?> buildAction();
}
