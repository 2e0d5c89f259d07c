package ru.dalvetix.model.bravaza;

public class BravaZaInProgress {
}
