package com.drarivia.user.backend;

/** Part of the backend stand-in (test scope): the actions of doctors and questions (D1-D7). */
final class DoctorActions {
    private DoctorActions() { }

    static void register() {
    }
}
