package com.jalvetix.belvaza.imp;

public final class R {
    private R() {
    }
}
