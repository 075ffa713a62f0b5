package com.drarivia.user.backend;

/** Part of the backend stand-in (test scope): the actions of home, content, menu, profile and messages (H1-H9, P1-P5). */
final class HomeActions {
    private HomeActions() { }

    static void register() {
    }
}
