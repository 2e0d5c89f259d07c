package app.matching;

import functions.Transformer2;

/**
 * Brings a phone number to the form used to match phone contacts with known ones: without plus
 * signs, so "+7 900" and "7 900" match.
 */
public final class ContactMatcher implements Transformer2<Object, String> {
    public static final ContactMatcher INSTANCE = new ContactMatcher();

    @Override
    public String transform(Object phone) {
        return String.valueOf(phone).replace("+", "");
    }
}
