package com.drarivia.user.backend;

/** Part of the backend stand-in (test scope): the actions of shop (S1-S15). */
final class ShopActions {
    private ShopActions() { }

    static void register() {
    }
}
