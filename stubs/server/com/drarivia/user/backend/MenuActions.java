package com.drarivia.user.backend;

/** Part of the backend stand-in (test scope): the actions of the left menu, profile, feedback, settings and messages (P1-P5). */
final class MenuActions {
    private MenuActions() { }

    static void register() {
    }
}
