package ru.dalvetix.model.bravaza;

public class BravaZa {
}
