package com.drarivia.user.backend;

/** Part of the backend stand-in (test scope): the actions of consultations, bookings, calls, doctors' posts and SOS (D8-D14). */
final class ConsultActions {
    private ConsultActions() { }

    static void register() {
    }
}
