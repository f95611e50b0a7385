/*
 * Part of the school server stand-in: the course catalogue, course pages, series and comments.
 */
package com.bravodex.server;

class CourseServices {

    static void register(SchoolServer s) {
    }
}
