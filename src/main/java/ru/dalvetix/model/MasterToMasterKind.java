package ru.dalvetix.model;

public class MasterToMasterKind {
}
