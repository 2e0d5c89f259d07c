package ru.dalvetix.api.results;

import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Master;

/**
 * What sign-in and the "me" requests answer: the session key (only on sign-in) and the signed-in
 * customer or master.
 */
public class LoginResult {
    public String session_key;
    public Customer customer;
    public Master master;
}
