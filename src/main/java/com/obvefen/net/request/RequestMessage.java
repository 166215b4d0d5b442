/*
 * Message codes; RequestHandler compares their ordinals with each message's what field.
 */
package com.obvefen.net.request;

enum RequestMessage {
        NEW_REQUEST,
        TIMER_FIRE,
        PURGE_QUEUE,
        KILL_QUEUE,
        MARKER
    }
