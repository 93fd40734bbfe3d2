/*
 * Drives the Marathi animals midlet end to end on an emulated phone. The tests open LEARN and TEST
 * from MainScreen, step through PlayScreen's animals and answer two-choice questions. They also
 * check text, picture, animated and failing ads, the scores, help and about dialogs,
 * ContentContainer rendering, feedback and exit. Fields such as answerName and nameLabel1 and the
 * button names are looked up by name through Phone, and the ad button is read from the static
 * PlayScreen.adButton, so renaming any of them breaks these tests.
 */
package in.norrelio.mpustak;

import static in.norrelio.mpustak.Phone.field;
import static in.norrelio.mpustak.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Font;
import com.sun.lwuit.Form;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

public class MarathiAnimalsTest extends PhoneTest {

    private MainScreen startPhone(String adRecord) throws Exception {
        phone = Phone.start(adRecord);
        return (MainScreen) phone.waitForScreen(MainScreen.class);
    }

    /** A mode button, the Start! dialog and Continue; the play screen once its first animal shows. */
    private PlayScreen start(MainScreen main, String button) {
        phone.choose(main, button);
        phone.waitForDialog("Start!");
        phone.press(Phone.FIRE);
        return waitForAnimal((PlayScreen) phone.waitForScreen(PlayScreen.class), null);
    }

    /**
     * Ready only when the play screen is current, answerName is a different object from before and
     * the shown texts include it, so no step acts on a half-built animal; passing null accepts the
     * first animal.
     */
    private PlayScreen waitForAnimal(final PlayScreen play, final String before) {
        phone.waitFor("another animal", () -> phone.current() == play && field(play, "answerName") != before
                && texts(play).contains(field(play, "answerName") + "|"));
        return play;
    }

    /** The texts of a ContentContainer as its labels show them, one letter each. */
    private static String letters(String text) {
        // Mirrors ContentContainer's one label per character, each followed by a bar; for example,
        // "ab" gives "a|b|".
        StringBuffer shown = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            shown.append(text.charAt(i)).append('|');
        }
        return shown.toString();
    }

    private static Vector contentTexts(Container screen) {
        // Collects getContentText of the direct ContentContainer children in screen order and
        // skips every other component.
        Vector all = new Vector();
        for (int i = 0; i < screen.getComponentCount(); i++) {
            Component cmp = screen.getComponentAt(i);
            if (cmp instanceof ContentContainer) {
                all.addElement(((ContentContainer) cmp).getContentText());
            }
        }
        return all;
    }

    @Test
    public void learnShowsEveryAnimalOnceThenTheMainScreen() throws Exception {
        MainScreen main = startPhone("");
        phone.choose(main, "learnButton");
        phone.waitForDialog("CONNECTING");
        phone.waitForDialog("Start!");
        phone.waitFor("the ad request", () -> phone.count("/api/a.php") == 1);
        // The first request names the animals app, Marathi, version 1.1 and a 240 by 320 display,
        // then an id.
        assertTrue(phone.service.getReceived().get(0).startsWith("/api/a.php?c=j&a=animals&pm=&l=marathi&v=1.1&dw=240&dh=320&i="));
        phone.press(Phone.FIRE);
        PlayScreen play = waitForAnimal((PlayScreen) phone.waitForScreen(PlayScreen.class), null);
        Set<Object> shown = new HashSet<Object>();
        // Fourteen presses of FIRE must show fourteen distinct animals; the set rejects a repeat.
        for (int animal = 1; animal <= 14; animal++) {
            Object name = field(play, "answerName");
            assertTrue(shown.add(name));
            if (name.equals("Dog")) {
                // Dog shows its name and then two encoded texts, each as one label per character.
                assertTrue(texts(play).contains("Dog|" + letters("dq=k") + letters("kutra")));
            }
            phone.press(Phone.FIRE);
            if (animal < 14) {
                waitForAnimal(play, (String) name);
            }
        }
        assertEquals(main, phone.waitForScreen(MainScreen.class));
        // the animal pictures are closed once shown
        assertEquals(0, Phone.openFiles(".j"));

        // the next time: no connecting dialog, and BACK returns at once
        play = start(main, "learnButton");
        // The next start makes no second ad request.
        assertEquals(1, phone.count("/api/a.php"));
        phone.choose(play, "backButton");
        phone.waitForScreen(MainScreen.class);
    }

    @Test
    public void testAsksTenAnimalsOnceEachAndSavesTheScore() throws Exception {
        MainScreen main = startPhone("");
        PlayScreen play = start(main, "testButton");
        Set<Object> asked = new HashSet<Object>();
        for (int question = 1; question <= 10; question++) {
            String answer = (String) field(play, "answerName");
            assertTrue(asked.add(answer));
            // The first ContentContainer begins with encoded text carrying the question number out
            // of 10, and the second begins with a fixed prefix.
            assertTrue(contentTexts(play).elementAt(0).toString().startsWith("{$'u} " + question + " ({dqy} 10"));
            assertTrue(contentTexts(play).elementAt(1).toString().startsWith("{le;}:  0  {ef-} "));
            // Picks the button beside the answer when this question should be right and the other
            // one when wrong; for example, an answer on label 1 gives answerButton1 if right and
            // answerButton2 if wrong.
            boolean first = answer.equals(((com.sun.lwuit.Label) field(play, "nameLabel1")).getText());
            boolean right = question <= 8;
            phone.choose(play, first == right ? "answerButton1" : "answerButton2");
            if (right) {
                phone.waitForDialog("Correct Answer!");
            } else {
                // A wrong choice names the right animal in the dialog.
                assertTrue(texts(phone.waitForDialog("Incorrect Answer")).contains("|" + answer + "|"));
            }
            if (question < 10) {
                waitForAnimal(play, answer);
            }
        }
        // Eight right out of ten gives 8 / 10, saved as the only stored score.
        assertTrue(texts(phone.waitForDialog("Finished!")).contains("8 / 10|"));
        Vector scores = new Vector();
        new ScoreStore().loadResults(scores, new Vector(), new Vector(), new Vector(), new Vector());
        assertEquals("[8]", scores.toString());
        phone.press(Phone.FIRE);
        assertEquals(main, phone.waitForScreen(MainScreen.class));
    }

    @Test
    public void aTextAdOpensItsLink() throws Exception {
        PlayScreen play = startAfterAd("TEXT|Read more books|http://www.bookapp.example/more");
        assertEquals("Read more books", PlayScreen.adButton.getText());
        phone.click(PlayScreen.adButton);
        phone.waitFor("the link", () -> phone.opened().contains("http://www.bookapp.example/more"));
    }

    /** LEARN with this ad record, Continue once the ad reply is in; the play screen. */
    private PlayScreen startAfterAd(String adRecord) throws Exception {
        startPhone(adRecord);
        return continueAfterAd(!adRecord.equals(""));
    }

    private PlayScreen continueAfterAd(boolean anAd) throws Exception {
        // Starts from whatever screen is current, which is MainScreen after startPhone.
        phone.choose((MainScreen) phone.current(), "learnButton");
        phone.waitForDialog("Start!");
        // Continue is pressed only after the ad reply, with or without an ad, has been handled.
        phone.waitForAdReply(anAd);
        phone.press(Phone.FIRE);
        return waitForAnimal((PlayScreen) phone.waitForScreen(PlayScreen.class), null);
    }

    private void serve(String name, byte[] image) throws Exception {
        // Writes the bytes under the given name into phone.images, which the picture tests fill
        // before their ad is fetched.
        Files.write(new File(phone.images, name).toPath(), image);
    }

    @Test
    public void aPictureAdIsFetchedOnceAndAGifOneIsAnimated() throws Exception {
        phone = Phone.start("IMG|http://ads.example/a/anim.gif|http://www.bookapp.example/gif");
        serve("anim.gif", GifDecoderTest.twoFrames());
        phone.waitForScreen(MainScreen.class);
        final PlayScreen play = continueAfterAd(true);
        // Pixel 15 of the icon is red in the first frame of the two-frame GIF.
        assertEquals(0xffff0000, PlayScreen.adButton.getIcon().getRGB()[15]);
        phone.press(Phone.FIRE);
        waitForAnimal(play, null);
        assertEquals(1, phone.count("/a/anim.gif"));
        // Later the icon shows the second frame, whose pixel 15 is blue, even though the GIF was
        // fetched once.
        phone.waitFor("the second frame", () -> PlayScreen.adButton.getIcon().getRGB()[15] == 0xff0000ff);
        phone.click(PlayScreen.adButton);
        phone.waitFor("the link", () -> phone.opened().contains("http://www.bookapp.example/gif"));
    }

    @Test
    public void aFailingAdImageFallsBackToTheWebsite() throws Exception {
        startAfterAd("IMG|http://ads.example/a/missing.png|http://www.bookapp.example/x");
        assertEquals("www.sampleapp.example", PlayScreen.adButton.getText());
        phone.click(PlayScreen.adButton);
        phone.waitFor("the link", () -> phone.opened().contains("http://www.sampleapp.example"));
    }

    @Test
    public void anEmptyAdReplyShowsNoAd() throws Exception {
        PlayScreen play = startAfterAd("");
        // No ad is kept, and the play screen holds exactly two buttons.
        assertNull(((mPustak) play.midlet).getAd());
        int buttons = 0;
        for (int i = 0; i < play.getComponentCount(); i++) {
            buttons += play.getComponentAt(i) instanceof Button ? 1 : 0;
        }
        assertEquals(2, buttons);
    }

    @Test
    public void scoresHelpAndAbout() throws Exception {
        MainScreen main = startPhone("");
        phone.choose(main, "scoresButton");
        // The first scores dialog explains itself in encoded ContentContainer text.
        assertTrue(contentTexts((Container) phone.waitForDialog("SCORES").getComponentAt(0)).contains("{bFks vki.k ekxhy 5 ufdky ikgw 'kdrkA vkrk e/kys cVu nkckA}"));
        phone.press(Phone.FIRE);
        phone.waitForScreen(MainScreen.class);
        // Six stored tests; the dialog must list 6 before 5, include 2 and leave out 1, that is,
        // the last five newest first.
        for (int test = 1; test <= 6; test++) {
            new ScoreStore().recordScore(test, test * 61000L);
        }
        phone.choose(main, "scoresButton");
        String shown = texts(phone.waitForDialog("SCORES"));
        assertTrue(shown, shown.indexOf("6 / 10|") < shown.indexOf("5 / 10|") && shown.contains("2 / 10|") && !shown.contains("1 / 10|"));
        phone.press(Phone.FIRE);
        phone.waitForScreen(MainScreen.class);

        phone.choose(main, "helpButton");
        phone.waitForDialog("Help");
        phone.press(Phone.FIRE);
        phone.waitForScreen(MainScreen.class);
        phone.choose(main, "aboutButton");
        assertTrue(texts(phone.waitForDialog("ABOUT")).contains("|v1.1|"));
    }

    @Test
    public void aDoubleSlashEndingATextShowsTheClosingGlyph() throws Exception {
        startPhone("");
        ContentContainer text = new ContentContainer();
        text.setFont1(Font.getDefaultFont());
        text.setFont2(Font.getDefaultFont());
        text.setContentText("{os//");
        // The opening brace yields no label, and the ending double slash shows as a closing brace.
        assertEquals("o|s|}|", texts(text));
    }

    @Test
    public void feedbackIsPostedAndAFailureReported() throws Exception {
        MainScreen main = startPhone("");
        phone.choose(main, "feedbackButton");
        phone.waitForDialog("FEEDBACK");
        phone.press(Phone.SOFT_LEFT);
        phone.waitForScreen(MainScreen.class);
        assertEquals(0, phone.count("/api/f.php"));

        phone.choose(main, "feedbackButton");
        phone.waitForDialog("FEEDBACK");
        phone.press(Phone.FIRE);
        phone.type("Chhan!");
        phone.press(Phone.SOFT_LEFT);
        phone.waitForText("Feedback submitted successfully.");
        // The request url-encodes ! as %21 and carries the ad request's app parameters plus the
        // stored id.
        assertTrue(phone.service.getReceived().contains("/api/f.php?c=j&a=animals&pm=&l=marathi&v=1.1&dw=240&dh=320&i="
                + new ScoreStore().getUniqueId() + "&f=Chhan%21"));

        phone.press(Phone.FIRE);
        phone.waitForScreen(MainScreen.class);
        // With the service stopped, the next feedback reports the error.
        phone.service.stop();
        phone.choose(main, "feedbackButton");
        phone.waitForDialog("FEEDBACK");
        phone.press(Phone.FIRE);
        phone.type("Again");
        phone.press(Phone.SOFT_LEFT);
        assertEquals("Oops!", phone.waitForText("There was an error submitting feedback.").getTitle());
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        Form screen = startPhone("");
        phone.exit(screen, "exitButton");
    }
}
