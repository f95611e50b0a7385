/*
 * Part of the school server stand-in: the homes: banners, news, web banners, QR enrolment and sign-in.
 */
package com.bravodex.server;

class HomeServices {

    static void register(SchoolServer s) {
    }
}
