package app.backpress;

import androidx.activity.OnBackPressedDispatcher;

import c.p.l_2;

/*
  持有 OnBackPressedDispatcher 实例的所有者
 */
public interface OnBackPressedDispatcherOwner extends l_2 {
    /**
     * Implementations return the dispatcher that receives back-press callbacks.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
