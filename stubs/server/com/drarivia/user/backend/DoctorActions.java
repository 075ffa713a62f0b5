package com.drarivia.user.backend;

/** Part of the backend stand-in (test scope): the actions of doctors and consultations (D1-D14). */
final class DoctorActions {
    private DoctorActions() { }

    static void register() {
    }
}
