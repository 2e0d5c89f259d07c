package currencydata;

import java.util.List;

import ru.dalvetix.model.Currency;

/**
 * Holds the currencies last loaded from the server; null until an answer arrives.
 */
public class CurrencyLoader {
    public List<Currency> result;
}
