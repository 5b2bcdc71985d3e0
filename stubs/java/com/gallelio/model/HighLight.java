package com.gallelio.model;

// Stands in for FolioReader-Android's HighLight (renamed com.gallelio): the actions sent with a highlight event.
public interface HighLight {

    enum HighLightAction {
        MODIFY
    }
}
