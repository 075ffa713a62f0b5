package com.drarivia.user.backend;

/** Part of the backend stand-in (test scope): the actions of health record (R1-R14). */
final class RecordActions {
    private RecordActions() { }

    static void register() {
    }
}
