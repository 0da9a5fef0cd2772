/*
 * Exposes a static customButton hook whose body does nothing to the given button.
 */
package com.mirito.forbuild.main.about;

import android.widget.Button;

public class CustomActions {

    public static void customButton(Button button) {
    }

}
