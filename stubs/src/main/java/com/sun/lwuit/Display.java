/*
 * Stand-in for LWUIT's com.sun.lwuit.Display, which no registry serves: one
 * full-screen lcdui Canvas on the phone, the current Form painted on it, and
 * one event thread (the EDT) that hands the canvas's keys and pointer to the
 * current Form.
 */
package com.sun.lwuit;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public final class Display {

    private static final int KEY_PRESSED = 0;
    private static final int KEY_RELEASED = 1;
    private static final int POINTER_PRESSED = 2;
    private static final int POINTER_RELEASED = 3;

    private static Display instance;

    private final MIDlet midlet;
    private final Screen canvas = new Screen();
    private final Vector events = new Vector();
    private final Thread edt;
    private volatile Form current;

    private Display(MIDlet midlet) {
        this.midlet = midlet;
        edt = new Thread() {
            public void run() {
                while (true) {
                    dispatchEvent(0);
                }
            }
        };
        edt.setDaemon(true);
        edt.start();
    }

    /** Puts the full-screen canvas on the phone of midlet. */
    public static void init(MIDlet midlet) {
        instance = new Display(midlet);
        javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(instance.canvas);
    }

    /**
     * Gives null until init has run in this stub, unlike LWUIT, which always returns its one
     * instance.
     */
    public static Display getInstance() {
        return instance;
    }

    public int getDisplayWidth() {
        return canvas.getWidth();
    }

    public int getDisplayHeight() {
        return canvas.getHeight();
    }

    public Form getCurrent() {
        return current;
    }

    void setCurrent(Form form) {
        current = form;
        repaint();
    }

    /**
     * Asks the phone to paint the canvas. MicroEmulator 2.0.4 throws a NullPointerException when its
     * event thread takes the paint already asked for while this asks; the paint is then asked anew.
     */
    void repaint() {
        try {
            canvas.repaint();
        } catch (NullPointerException e) {
            canvas.repaint();
        }
    }

    boolean isEdt() {
        return Thread.currentThread() == edt;
    }

    /** The game action of a key; the digit keys have none. */
    int getGameAction(int keyCode) {
        if (keyCode >= 0) {
            return 0;
        }
        try {
            return canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Opens the phone's own text editor on the text of area; OK writes it back. */
    void editText(final TextArea area) {
        final javax.microedition.lcdui.Display phone = javax.microedition.lcdui.Display.getDisplay(midlet);
        final TextBox editor = new TextBox("", area.getText(), area.getMaxSize(), javax.microedition.lcdui.TextField.ANY);
        editor.addCommand(new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.OK, 1));
        editor.setCommandListener(new CommandListener() {
            public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
                area.setText(editor.getString());
                phone.setCurrent(canvas);
            }
        });
        phone.setCurrent(editor);
    }

    private void post(Object event) {
        synchronized (events) {
            events.addElement(event);
            events.notifyAll();
        }
    }

    /** Runs task on the EDT after the events before it, and returns once it has run. */
    public void callSeriallyAndWait(final Runnable task) {
        if (isEdt()) {
            task.run();
            return;
        }
        final boolean[] done = new boolean[1];
        post(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (done) {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        synchronized (done) {
            while (!done[0]) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Hands the next event to the current form, or runs it, waiting for one at most wait ms (0: as long as it takes). */
    void dispatchEvent(long wait) {
        Object next;
        synchronized (events) {
            if (events.isEmpty()) {
                try {
                    events.wait(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (events.isEmpty()) {
                return;
            }
            next = events.elementAt(0);
            events.removeElementAt(0);
        }
        Form form = current;
        try {
            if (next instanceof Runnable) {
                ((Runnable) next).run();
                return;
            }
            if (form == null) {
                return;
            }
            int[] event = (int[]) next;
            switch (event[0]) {
                case KEY_PRESSED:
                    form.keyPressed(event[1]);
                    break;
                case KEY_RELEASED:
                    form.keyReleased(event[1]);
                    break;
                case POINTER_PRESSED:
                    form.pointerPressed(event[1], event[2]);
                    break;
                default:
                    form.pointerReleased(event[1], event[2]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The phone's canvas: paints the current form and posts its events to the EDT. */
    private final class Screen extends Canvas {

        Screen() {
            setFullScreenMode(true);
        }

        protected void paint(Graphics g) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            Form form = current;
            if (form != null) {
                try {
                    form.paintScreen(g);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        protected void keyPressed(int keyCode) {
            post(new int[] {KEY_PRESSED, keyCode, 0});
        }

        protected void keyReleased(int keyCode) {
            post(new int[] {KEY_RELEASED, keyCode, 0});
        }

        protected void pointerPressed(int x, int y) {
            post(new int[] {POINTER_PRESSED, x, y});
        }

        protected void pointerReleased(int x, int y) {
            post(new int[] {POINTER_RELEASED, x, y});
        }
    }
}
