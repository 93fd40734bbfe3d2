package in.norrelio.mpustak;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.BoxLayout;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A main screen of icon buttons, one under the other, over a wallpaper; a
 * button shows its zoomed icon while it has the focus.
 */
public abstract class IconMenu extends Form implements ActionListener, FocusListener {

    // icon path of each button, without ".png"
    private final Hashtable icons = new Hashtable();

    protected IconMenu(String wallpaper) {
        setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        try {
            // A missing wallpaper is printed, and the menu shows without one.
            setBgImage(Image.createImage(wallpaper));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a button that shows icon + ".png", or icon + "_zoom.png" while focused.
     */
    protected Button addIconButton(String icon) {
        Button button = new Button(" ");
        button.setAlignment(Component.CENTER);
        // No border and a fully transparent background in every state, so only the icon shows over
        // the wallpaper.
        button.getStyle().setBorder(null);
        button.getSelectedStyle().setBorder(null);
        button.getPressedStyle().setBorder(null);
        button.getStyle().setBgTransparency(0);
        button.getSelectedStyle().setBgTransparency(0);
        button.getPressedStyle().setBgTransparency(0);
        // Keyed by the button itself, so showIcon finds the path from the component it is given.
        icons.put(button, icon);
        showIcon(button, ".png");
        button.addFocusListener(this);
        // Actions go to the subclass's actionPerformed.
        button.addActionListener(this);
        addComponent(button);
        return button;
    }

    /**
     * Swaps in the zoomed icon, and focusLost puts the plain one back.
     */
    public void focusGained(Component cmp) {
        showIcon(cmp, "_zoom.png");
    }

    public void focusLost(Component cmp) {
        showIcon(cmp, ".png");
    }

    /**
     * Used with buttons from addIconButton, whose paths are kept in icons.
     */
    private void showIcon(Component cmp, String suffix) {
        try {
            ((Button) cmp).setIcon(Image.createImage(icons.get(cmp) + suffix));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
