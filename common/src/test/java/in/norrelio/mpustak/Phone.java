package in.norrelio.mpustak;

import static org.junit.Assert.fail;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.FocusListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import webservice.WebService;

/**
 * A program's mPustak running in MicroEmulator (headless, in-process, fresh
 * record stores) beside the web-service stand-in on loopback, driven by
 * keys and the pointer as a person would.
 */
public final class Phone {

    /**
     * Key codes that press() hands to the emulated display as they are.
     */
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int SOFT_LEFT = -6;

    /**
     * Shared by every phone, since the listener below is registered once for the whole JVM; a
     * Vector because messages may arrive on the program's threads.
     */
    private static final List<String> opened = new Vector<String>();

    static {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                // The link is whatever follows the ": " that ends this prefix.
                if (text.startsWith("MIDlet requests that the device handle the following URL: ")) {
                    opened.add(text.substring(text.indexOf(": ") + 2));
                }
            }
        });
    }

    public final WebService service;
    /** Where the stand-in finds the images that ad URLs name. */
    public final File images;
    public final File feedback;

    private Phone(String adRecord) throws Exception {
        // Each phone gets a fresh temporary directory for its images and feedback file.
        images = Files.createTempDirectory("mpustak").toFile();
        feedback = new File(images, "feedback.txt");
        service = new WebService(0, adRecord, images, feedback);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + service.getPort());
        // Links opened under an earlier phone must not count for this one.
        opened.clear();
    }

    /** Starts the program's mPustak, the stand-in answering the ad record given. */
    public static Phone start(String adRecord) throws Exception {
        return start(adRecord, "in.norrelio.mpustak.mPustak");
    }

    public static Phone start(String adRecord, String midlet) throws Exception {
        final Phone phone = new Phone(adRecord);
        // Kept so the wait below can tell the new program's Display from the one an earlier test
        // left behind.
        final Display before = Display.getInstance();
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", midlet});
        phone.waitFor("the first screen", new Callable<Boolean>() {
            public Boolean call() {
                // the phone drops clicks and keys until its own display shows the canvas
                return Display.getInstance() != before && phone.current() != null && phone.display().getCurrent() != null;
            }
        });
        return phone;
    }

    public void stop() {
        service.stop();
    }

    /** The links the program asked the phone to open. */
    public List<String> opened() {
        return opened;
    }

    public Form current() {
        return Display.getInstance().getCurrent();
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key; the program handles it on its own thread. */
    public void press(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    /** Waits for the program to handle what came before, such as building a screen. */
    public void settle() {
        // An empty task queued and waited for, so it returns only after everything queued before
        // it on the event thread has run.
        Display.getInstance().callSeriallyAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** Clicks cmp where the screen, painted now, shows it. */
    public void click(Component cmp) {
        settle();
        // A paint first, so the coordinates read below are those of the screen as shown now.
        display().paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
        // The centre of cmp; for example, x 10 and width 100 give 60.
        int x = cmp.getAbsoluteX() + cmp.getWidth() / 2;
        int y = cmp.getAbsoluteY() + cmp.getHeight() / 2;
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    /** Clicks the button that screen keeps in the field of that name. */
    public void choose(Form screen, String button) {
        click((Component) field(screen, button));
    }

    /** Clicks the exit button that screen keeps in that field, and waits for the program to end. */
    public void exit(Form screen, String button) {
        // Taken before the click, so the program's end shows as a change of the current MIDlet.
        final Object midlet = MIDletBridge.getCurrentMIDlet();
        choose(screen, button);
        waitFor("the program to end", new Callable<Boolean>() {
            public Boolean call() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
    }

    /** How many requests the stand-in received whose path and body start so. */
    public int count(String request) {
        int count = 0;
        for (String received : service.getReceived()) {
            count += received.startsWith(request) ? 1 : 0;
        }
        return count;
    }

    /** Waits for the program's ad request to be answered: with an ad, or with none (then a little longer, for the reply to be handled). */
    public void waitForAdReply(final boolean anAd) throws InterruptedException {
        waitFor("the ad reply", new Callable<Boolean>() {
            public Boolean call() {
                // A second ad request keeps this false, and the wait then fails.
                return count("/api/a.php") == 1 && (((AdsMIDlet) MIDletBridge.getCurrentMIDlet()).getAd() != null) == anAd;
            }
        });
        // A reply without an ad leaves nothing to watch for, so this gives it half a second to be
        // handled.
        Thread.sleep(anAd ? 0 : 500);
    }

    /** Waits for the answer field of a quiz to show typed. */
    public void waitForAnswer(final Form quiz, final String answerField, final String typed) {
        waitFor("the answer " + typed, new Callable<Boolean>() {
            public Boolean call() {
                return ((TextArea) field(quiz, answerField)).getText().equals(typed);
            }
        });
    }

    /** Types the number into the empty answer field of a quiz, once it is built, by the digit keys, waiting for the focus to visit its last digit and come back to GO. */
    public void typeAnswer(final Form quiz, String answerField, int number) {
        settle();
        final boolean[] visited = new boolean[1];
        ((Component[]) field(quiz, "digitButtons"))[number % 10].addFocusListener(new FocusListener() {
            public void focusGained(Component cmp) {
                visited[0] = true;
            }

            public void focusLost(Component cmp) {
            }
        });
        for (int i = 0; i < ("" + number).length(); i++) {
            // A digit char passed as a key code; '4' is 52, MIDP's KEY_NUM4.
            press(("" + number).charAt(i));
        }
        waitForAnswer(quiz, answerField, "" + number);
        waitFor("the focus back on GO", new Callable<Boolean>() {
            public Boolean call() {
                return visited[0] && quiz.getFocused() == field(quiz, "goButton");
            }
        });
    }

    /** Types text into the phone's text editor that the program opened, and chooses its OK. */
    public void type(final String text) {
        waitFor("the text editor", new Callable<Boolean>() {
            public Boolean call() {
                return display().getCurrent() instanceof TextBox;
            }
        });
        TextBox editor = (TextBox) display().getCurrent();
        editor.setString(text);
        try {
            // getCommands is not public, hence reflection; the first command is taken as OK.
            java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            display().commandAction((javax.microedition.lcdui.Command) ((Vector) commands.invoke(editor)).elementAt(0), editor);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        waitFor("the text editor to close", new Callable<Boolean>() {
            public Boolean call() {
                return !(display().getCurrent() instanceof TextBox);
            }
        });
    }

    public Form waitForScreen(final Class<?> type) {
        waitFor("a " + type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(current());
            }
        });
        settle();
        return current();
    }

    public Dialog waitForDialog(final String title) {
        waitFor("the dialog " + title, new Callable<Boolean>() {
            public Boolean call() {
                return current() instanceof Dialog && current().getTitle().equals(title);
            }
        });
        return (Dialog) current();
    }

    /** Waits for the current screen or dialog to show text, and for it to be built; returns it. */
    public Form waitForText(final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return texts(current()).contains(text);
            }
        });
        settle();
        return current();
    }

    public void waitFor(String what, Callable<Boolean> condition) {
        // Polls every 20 ms for up to 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is no Exception, so the catch below
                    // lets it through with this message.
                    fail("waited in vain for " + what + "; showing " + current() + " " + texts(current()));
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The number of timer threads alive. */
    public static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" and a number by default.
            count += thread.getName().startsWith("Timer-") ? 1 : 0;
        }
        return count;
    }

    /** The number of files this program holds open whose names end with suffix. */
    public static int openFiles(String suffix) {
        int count = 0;
        // Needs /proc/self/fd, as on Linux.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                count += Files.readSymbolicLink(fd.toPath()).toString().endsWith(suffix) ? 1 : 0;
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return count;
    }

    /** The value of a field of obj, whatever its access. */
    public static Object field(Object obj, String name) {
        try {
            // Looks only at the fields declared by obj's own class, not at those of its
            // superclasses; any other name gives an AssertionError.
            java.lang.reflect.Field field = obj.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of all labels, buttons and text areas in cmp, in order, each followed by '|'. */
    public static String texts(Component cmp) {
        StringBuffer all = new StringBuffer();
        // Checked before Container; Button extends Label, so a button counts by its own text.
        if (cmp instanceof Label) {
            all.append(((Label) cmp).getText()).append('|');
        } else if (cmp instanceof TextArea) {
            all.append(((TextArea) cmp).getText()).append('|');
        } else if (cmp instanceof Container) {
            for (int i = 0; i < ((Container) cmp).getComponentCount(); i++) {
                all.append(texts(((Container) cmp).getComponentAt(i)));
            }
        }
        return all.toString();
    }

    /** The first component in cmp of that type whose text is text. */
    public static <T extends Component> T find(Component cmp, Class<T> type, String text) {
        // texts ends each text with '|', so a component matches only when its whole text is text.
        if (type.isInstance(cmp) && texts(cmp).equals(text + "|")) {
            return type.cast(cmp);
        }
        if (cmp instanceof Container) {
            // Depth first, in component order, so the first match in that order wins.
            for (int i = 0; i < ((Container) cmp).getComponentCount(); i++) {
                T found = find(((Container) cmp).getComponentAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
