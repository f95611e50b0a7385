/*
 * Part of the school server stand-in: the older screens: course hub, attendance, class notices, photos, scores, refunds, promotions, lottery.
 */
package com.bravodex.server;

class LegacyServices {

    static void register(SchoolServer s) {
    }
}
