package com.drarivia.user.backend;

/** Part of the backend stand-in (test scope): the actions of community (C1-C5). */
final class CommunityActions {
    private CommunityActions() { }

    static void register() {
    }
}
