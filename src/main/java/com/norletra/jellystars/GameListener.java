package com.norletra.jellystars;

/**
 * Listener interface of all events related with working of the game
 *
 */
public interface GameListener {
    /**
     * Notification function to execute by GameManager when some event occurs
     * @param manager Instance Reference of GameManager
     * @param code Event code
     */
    void notify(GameManager manager, int code);
}
