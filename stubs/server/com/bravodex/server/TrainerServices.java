/*
 * Part of the school server stand-in: the trainer's jobs: the company's students, enrolment, payment, refunds, cards, sign-ins, photos.
 */
package com.bravodex.server;

class TrainerServices {

    static void register(SchoolServer s) {
    }
}
