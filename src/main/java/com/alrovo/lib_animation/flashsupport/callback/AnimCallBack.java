/*
 * Single no-argument callback that the sprite-sheet drawers pass to their sheet as its finish
 * callback.
 */
package com.alrovo.lib_animation.flashsupport.callback;

public interface AnimCallBack{
    public void call();
}
