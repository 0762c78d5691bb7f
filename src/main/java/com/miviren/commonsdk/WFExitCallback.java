/*
 * The game's exit hook has a single method, so a lambda fits.
 */
package com.miviren.commonsdk;

public interface WFExitCallback {
    /** Called when the channel has no exit dialog of its own, so the game shows its own. */
    void onNo3rdExiterProvide();
}
