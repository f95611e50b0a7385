/*
 * Part of the school server stand-in: the student's lists: upcoming courses, courses to comment, files, refunds, study cards.
 */
package com.bravodex.server;

class StudentServices {

    static void register(SchoolServer s) {
    }
}
