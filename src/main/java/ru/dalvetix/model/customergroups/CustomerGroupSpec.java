package ru.dalvetix.model.customergroups;

public class CustomerGroupSpec {
}
