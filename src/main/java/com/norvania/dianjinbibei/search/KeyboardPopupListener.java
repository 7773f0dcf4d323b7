/*
 * Callback run when the layout height shrinks, taken as the keyboard opening.
 */
package com.norvania.dianjinbibei.search;

public interface KeyboardPopupListener {

    public void onKeyboardShown();
}
