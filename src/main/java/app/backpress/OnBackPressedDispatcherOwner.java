/*
 * Declares a lifecycle-aware owner that exposes an OnBackPressedDispatcher for back-press
 * handling.
 */
package app.backpress;

import androidx.activity.OnBackPressedDispatcher;

import androidx.lifecycle.LifecycleOwner;

/*
  持有 OnBackPressedDispatcher 实例的所有者
 */
public interface OnBackPressedDispatcherOwner extends LifecycleOwner {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
