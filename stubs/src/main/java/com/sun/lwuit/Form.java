/*
 * Stand-in for LWUIT's com.sun.lwuit.Form, which no registry serves: the
 * container that fills the phone's screen, with its background image and the
 * focus; it takes the keys and the pointer while it is current.
 */
package com.sun.lwuit;

import com.sun.lwuit.plaf.Style;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Form extends Container {

    String title = "";
    private Image bgImage;
    private Component focused;
    private Component pointerTarget;

    public Form() {
        getStyle().setBgTransparency(255);
    }

    /** Makes this form current and paints it; from any thread. */
    public void show() {
        Display.getInstance().setCurrent(this);
    }

    public String getTitle() {
        return title;
    }

    public void setBgImage(Image bgImage) {
        this.bgImage = bgImage;
        repaint();
    }

    public Component getFocused() {
        return focused;
    }

    void setFocused(Component cmp) {
        if (cmp == focused) {
            return;
        }
        Component old = focused;
        focused = cmp;
        if (old != null) {
            old.fireFocus(false);
        }
        if (cmp != null) {
            cmp.fireFocus(true);
        }
    }

    /** Gives the focus to the first focusable component when no component of this form has it. */
    void initFocus() {
        if (focused == null || focused.getComponentForm() != this) {
            Vector all = focusable();
            setFocused(all.isEmpty() ? null : (Component) all.elementAt(0));
        }
    }

    private Vector focusable() {
        Vector all = new Vector();
        collectFocusable(all);
        return all;
    }

    /** FIRE presses the focused button; UP, DOWN, LEFT and RIGHT move the focus. */
    public void keyPressed(int keyCode) {
        int action = Display.getInstance().getGameAction(keyCode);
        initFocus();
        if (action == Canvas.FIRE) {
            if (focused instanceof Button) {
                ((Button) focused).setPressed(true);
            }
        } else if (action == Canvas.UP || action == Canvas.DOWN || action == Canvas.LEFT || action == Canvas.RIGHT) {
            moveFocus(action);
        }
    }

    /** FIRE released acts on the focused component. */
    public void keyReleased(int keyCode) {
        if (Display.getInstance().getGameAction(keyCode) == Canvas.FIRE && focused != null) {
            focused.released();
        }
    }

    private void moveFocus(int action) {
        Vector all = focusable();
        if (all.isEmpty()) {
            return;
        }
        Component next = focused == null ? null : focused.nextFocus(action);
        if (next == null || !all.contains(next)) {
            int index = all.indexOf(focused);
            int step = action == Canvas.DOWN || action == Canvas.RIGHT ? 1 : -1;
            next = (Component) all.elementAt(index < 0 ? 0 : (index + step + all.size()) % all.size());
        }
        setFocused(next);
    }

    void pointerPressed(int x, int y) {
        layoutForm();
        pointerTarget = getFocusableAt(x, y);
        if (pointerTarget != null) {
            setFocused(pointerTarget);
            if (pointerTarget instanceof Button) {
                ((Button) pointerTarget).setPressed(true);
            }
        }
    }

    void pointerReleased(int x, int y) {
        Component target = pointerTarget;
        pointerTarget = null;
        if (target != null && target == getFocusableAt(x, y)) {
            target.released();
        } else if (target instanceof Button) {
            ((Button) target).setPressed(false);
        }
    }

    /** Sets the bounds of this form and of all it holds. */
    void layoutForm() {
        setX(0);
        setY(0);
        setWidth(Display.getInstance().getDisplayWidth());
        setHeight(Display.getInstance().getDisplayHeight());
        layoutContainer();
    }

    void paintScreen(Graphics g) {
        layoutForm();
        g.translate(getX(), getY());
        paintComponent(g);
        g.translate(-getX(), -getY());
    }

    void paintContent(Graphics g, Style style, int x, int y, int w, int h) {
        if (bgImage != null) {
            g.drawImage(bgImage.image, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        super.paintContent(g, style, x, y, w, h);
    }
}
