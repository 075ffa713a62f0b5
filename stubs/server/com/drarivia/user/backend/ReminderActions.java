package com.drarivia.user.backend;

/** Part of the backend stand-in (test scope): the actions of reminders (M1-M6). */
final class ReminderActions {
    private ReminderActions() { }

    static void register() {
    }
}
