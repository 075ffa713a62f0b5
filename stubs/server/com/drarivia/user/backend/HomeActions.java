package com.drarivia.user.backend;

/** Part of the backend stand-in (test scope): the actions of home and content (H1-H9). */
final class HomeActions {
    private HomeActions() { }

    static void register() {
    }
}
