/*
 * Part of the school server stand-in: the manager's jobs: courses, check-in roster, ratings, class photos, class notices, refund approval.
 */
package com.bravodex.server;

class ManagerServices {

    static void register(SchoolServer s) {
    }
}
