package handler;

/**
 * Интерфейс для регистраторов обработчиков.
 */
public interface RegistryInitializer {
  /**
   * Implementations add their own handlers to the given registry's list.
   */
  void registerHandlers(HandlerRegistry registry);
}
