package com.telralor.game.chongnengbase;

/**
 * Brings the signed-in user's account up to date from the server.
 */
public interface Updater {
    interface UpdateCompletion {
        void run(boolean bSucc);
    }

    void update(UpdateCompletion done);
}
