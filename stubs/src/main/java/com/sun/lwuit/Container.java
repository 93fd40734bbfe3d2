/*
 * Stand-in for LWUIT's com.sun.lwuit.Container, which no registry serves: a
 * component holding others, placed by its layout.
 */
package com.sun.lwuit;

import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.Layout;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Children sit in a Vector that layout, focus collection, hit testing and painting each walk
 * through a copy from children(), recursing into nested containers.
 */
public class Container extends Component {

    private final Vector components = new Vector();
    private Layout layout;

    public Container() {
        // Without a layout, this stub stacks components top to bottom, unlike LWUIT, whose
        // Container defaults to a FlowLayout.
        this(new BoxLayout(BoxLayout.Y_AXIS));
    }

    /** A container with a transparent background, placing its components by layout. */
    public Container(Layout layout) {
        super(0, 0, null);
        this.layout = layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
        repaint();
    }

    public void addComponent(Component cmp) {
        // A component that already has a parent is taken over here without a check, where LWUIT
        // throws IllegalArgumentException.
        cmp.parent = this;
        components.addElement(cmp);
        Form form = getComponentForm();
        if (form != null) {
            form.initFocus();
        }
        repaint();
    }

    public void removeAll() {
        for (int i = 0; i < components.size(); i++) {
            ((Component) components.elementAt(i)).parent = null;
        }
        components.removeAllElements();
        repaint();
    }

    public int getComponentCount() {
        return components.size();
    }

    public Component getComponentAt(int index) {
        return (Component) components.elementAt(index);
    }

    /** The components as they stand now, safe to walk while another thread changes them. */
    Component[] children() {
        synchronized (components) {
            Component[] all = new Component[components.size()];
            components.copyInto(all);
            return all;
        }
    }

    int[] calcPreferredSize() {
        int[] size = layout.getPreferredSize(this);
        size[0] += insets(LEFT) + insets(RIGHT);
        size[1] += insets(TOP) + insets(BOTTOM);
        return size;
    }

    /** Places the components, and theirs, within the bounds this container has. */
    void layoutContainer() {
        layout.layoutContainer(this);
        Component[] all = children();
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof Container) {
                ((Container) all[i]).layoutContainer();
            }
        }
    }

    /** The focusable components in this container, in their order, added to found. */
    void collectFocusable(Vector found) {
        Component[] all = children();
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof Container) {
                ((Container) all[i]).collectFocusable(found);
            } else if (all[i].isFocusable()) {
                found.addElement(all[i]);
            }
        }
    }

    Component getFocusableAt(int absoluteX, int absoluteY) {
        if (!contains(absoluteX, absoluteY)) {
            return null;
        }
        Component[] all = children();
        for (int i = all.length - 1; i >= 0; i--) {
            Component found = all[i].getFocusableAt(absoluteX, absoluteY);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void paintContent(Graphics g, Style style, int x, int y, int w, int h) {
        Component[] all = children();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        for (int i = 0; i < all.length; i++) {
            Component cmp = all[i];
            g.translate(cmp.getX(), cmp.getY());
            g.clipRect(0, 0, cmp.getWidth(), cmp.getHeight());
            cmp.paintComponent(g);
            g.translate(-cmp.getX(), -cmp.getY());
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }
}
