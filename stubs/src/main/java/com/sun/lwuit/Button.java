/*
 * Stand-in for LWUIT's com.sun.lwuit.Button, which no registry serves: a
 * focusable label that tells its action listeners when FIRE, or a pointer,
 * presses and releases it; it paints with its pressed style meanwhile.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

public class Button extends Label {

    private final Style pressedStyle = new Style(255, 2, Border.createLineBorder(1, 0x808080));
    private final Vector actionListeners = new Vector();
    private boolean pressed;

    public Button(String text) {
        super(text, 255, 2, Border.createLineBorder(1, 0x808080));
        setFocusable(true);
        getSelectedStyle().setBgColor(0x99ccff);
        pressedStyle.setBgColor(0x3366cc);
        pressedStyle.setFgColor(0xffffff);
    }

    public Button(Image icon) {
        this("");
        setIcon(icon);
    }

    public Style getPressedStyle() {
        return pressedStyle;
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.addElement(listener);
    }

    void setPressed(boolean pressed) {
        this.pressed = pressed;
        repaint();
    }

    /** Fires the action listeners when the button was pressed. */
    void released() {
        if (!pressed) {
            return;
        }
        setPressed(false);
        ActionEvent event = new ActionEvent(this);
        for (int i = 0; i < actionListeners.size(); i++) {
            ((ActionListener) actionListeners.elementAt(i)).actionPerformed(event);
        }
    }

    Style currentStyle() {
        return pressed ? pressedStyle : super.currentStyle();
    }
}
