/*
 * Part of the school server stand-in: the messages: lists, details, unread marks.
 */
package com.bravodex.server;

class MessageServices {

    static void register(SchoolServer s) {
    }
}
