/*
 * Stand-in for LWUIT's com.sun.lwuit.Dialog, which no registry serves: a
 * titled box over the current form that blocks its caller until one of its
 * commands is chosen or its timeout passes. Called on the event thread it
 * keeps dispatching the keys and the pointer meanwhile.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The show methods build a dialog, make it the current form and then block. On the event thread
 * the dialog keeps dispatching events itself; on any other thread it waits on the dialog's
 * monitor. Either way it ends when choose records a command and sets disposed, or when the timeout
 * passes, and the previous form is then restored.
 */
public class Dialog extends Form implements ActionListener {

    public static final int TYPE_NONE = 0;

    /** Key codes of the phone's left and right soft keys. */
    private static final int SOFT_LEFT = -6;
    /**
     * Both soft key codes are fixed in this stub, while LWUIT works out the soft key codes for
     * each phone.
     */
    private static final int SOFT_RIGHT = -7;

    private static boolean commandsAsButtons;
    private static boolean autoAdjustDialogSize = true;

    private final Command[] commands;
    private final Component body;
    private Container buttonRow;
    private Button[] buttons;
    private Form previous;
    private Command result;
    private volatile boolean disposed;

    /**
     * Only the static show methods can make a dialog in this stub, while LWUIT's Dialog also has
     * public constructors.
     */
    private Dialog(String title, Component body, Command[] commands) {
        this.title = title;
        this.commands = commands == null ? new Command[0] : commands;
        getStyle().setBorder(Border.createLineBorder(2, 0x404040));
        getStyle().setPadding(titleHeight() + 2, 3, 3, 3);
        this.body = body;
        addComponent(body);
        if (commandsAsButtons && this.commands.length > 0) {
            buttonRow = new Container(new GridLayout(1, this.commands.length));
            buttons = new Button[this.commands.length];
            for (int i = 0; i < buttons.length; i++) {
                buttons[i] = new Button(this.commands[i].getCommandName());
                buttons[i].setAlignment(CENTER);
                buttons[i].addActionListener(this);
                buttonRow.addComponent(buttons[i]);
            }
            addComponent(buttonRow);
        }
    }

    public static void setCommandsAsButtons(boolean asButtons) {
        commandsAsButtons = asButtons;
    }

    public static void setAutoAdjustDialogSize(boolean autoAdjust) {
        autoAdjustDialogSize = autoAdjust;
    }

    /** Shows text with an OK and, unless cancelText is null, a cancel command; true for OK. */
    public static boolean show(String title, String text, String okText, String cancelText) {
        TextArea body = new TextArea(text);
        body.setEditable(false);
        body.setFocusable(false);
        body.getStyle().setBorder(null);
        Command ok = new Command(okText);
        Command[] commands = cancelText == null ? new Command[] {ok} : new Command[] {ok, new Command(cancelText)};
        return show(title, body, commands) == ok;
    }

    public static Command show(String title, Component body, Command[] commands) {
        return show(title, body, commands, TYPE_NONE, null, 0);
    }

    /** Shows body until a command is chosen or, when timeout is above 0, that many milliseconds pass. */
    public static Command show(String title, Component body, Command[] commands, int type, Image icon, long timeout) {
        // This stub ignores type and icon, while LWUIT shows the icon in the dialog and uses the
        // type to pick the dialog's sound.
        return new Dialog(title, body, commands).showDialog(timeout);
    }

    private Command showDialog(long timeout) {
        Display display = Display.getInstance();
        previous = display.getCurrent();
        display.setCurrent(this);
        long end = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
        try {
            while (!disposed && System.currentTimeMillis() < end) {
                long wait = timeout > 0 ? Math.max(1, end - System.currentTimeMillis()) : 0;
                if (display.isEdt()) {
                    display.dispatchEvent(wait);
                } else {
                    synchronized (this) {
                        if (!disposed) {
                            wait(wait);
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        disposed = true;
        if (display.getCurrent() == this) {
            display.setCurrent(previous);
        }
        return result;
    }

    private void choose(Command command) {
        result = command;
        disposed = true;
        synchronized (this) {
            notifyAll();
        }
    }

    public void actionPerformed(ActionEvent evt) {
        for (int i = 0; i < buttons.length; i++) {
            if (evt.getSource() == buttons[i]) {
                choose(commands[i]);
            }
        }
    }

    private boolean hasSoftKeys() {
        return buttons == null && commands.length > 0;
    }

    private Command softKeyCommand(boolean right) {
        return commands[right && commands.length > 1 ? 1 : 0];
    }

    public void keyPressed(int keyCode) {
        if (hasSoftKeys() && (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT)) {
            choose(softKeyCommand(keyCode == SOFT_RIGHT));
        } else {
            super.keyPressed(keyCode);
        }
    }

    /** FIRE with nothing focused chooses the first soft key command. */
    public void keyReleased(int keyCode) {
        if (hasSoftKeys() && getFocused() == null && Display.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
            choose(commands[0]);
        } else {
            super.keyReleased(keyCode);
        }
    }

    void pointerPressed(int x, int y) {
        Display display = Display.getInstance();
        if (hasSoftKeys() && y >= display.getDisplayHeight() - softKeyHeight()) {
            choose(softKeyCommand(x >= display.getDisplayWidth() / 2));
        } else {
            super.pointerPressed(x, y);
        }
    }

    private static int titleHeight() {
        return Font.getDefaultFont().getHeight() + 4;
    }

    private int softKeyHeight() {
        return hasSoftKeys() ? Font.getDefaultFont().getHeight() + 4 : 0;
    }

    /**
     * Centres the dialog, at the size its content prefers, within the screen above the soft keys;
     * a body too high for the screen is cut short above the command buttons.
     */
    void layoutForm() {
        Display display = Display.getInstance();
        int screenWidth = display.getDisplayWidth();
        int screenHeight = display.getDisplayHeight() - softKeyHeight();
        int width = screenWidth - 8;
        if (autoAdjustDialogSize) {
            width = Math.min(width, Math.max(getPreferredW(), Font.getDefaultFont().stringWidth(title) + 10));
        }
        int height = Math.min(getPreferredH(), screenHeight - 8);
        setX((screenWidth - width) / 2);
        setY((screenHeight - height) / 2);
        setWidth(width);
        setHeight(height);
        layoutContainer();
        int bottom = height - getStyle().getPadding(BOTTOM);
        if (buttonRow != null && buttonRow.getY() + buttonRow.getHeight() > bottom) {
            buttonRow.setY(bottom - buttonRow.getHeight());
            body.setHeight(buttonRow.getY() - body.getY());
        }
    }

    void paintScreen(Graphics g) {
        if (previous != null) {
            previous.paintScreen(g);
        }
        super.paintScreen(g);
        if (hasSoftKeys()) {
            Display display = Display.getInstance();
            int top = display.getDisplayHeight() - softKeyHeight();
            g.setColor(0x000000);
            g.fillRect(0, top, display.getDisplayWidth(), softKeyHeight());
            g.setColor(0xffffff);
            g.setFont(Font.getDefaultFont().font);
            g.drawString(commands[0].getCommandName(), 4, top + 2, Graphics.TOP | Graphics.LEFT);
            if (commands.length > 1) {
                g.drawString(commands[1].getCommandName(), display.getDisplayWidth() - 4, top + 2, Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    void paintContent(Graphics g, Style style, int x, int y, int w, int h) {
        g.setColor(0x404040);
        g.fillRect(0, 0, getWidth(), titleHeight());
        g.setColor(0xffffff);
        g.setFont(Font.getDefaultFont().font);
        g.drawString(title, getWidth() / 2, 2, Graphics.TOP | Graphics.HCENTER);
        super.paintContent(g, style, x, y, w, h);
    }
}
