/*
 * Lifecycle of the float icon: show and hide toggle it, setPosition moves it, and destroy ends it.
 */
package com.game.sdk.floatwindow;

/**
 * The float icon over the game.
 */
public interface FloatView {
    void show();

    void hide();

    /**
     * Takes the icon off the screen for good.
     */
    void destroy();

    void setPosition(int x, int y);
}
