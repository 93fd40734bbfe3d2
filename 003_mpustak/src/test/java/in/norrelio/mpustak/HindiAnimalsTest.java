/*
 * Drives the Hindi animals midlet end to end on an emulated phone. LEARN shows every animal once,
 * TEST asks ten two-choice questions and saves the score, and text, picture, failing and empty ad
 * replies are checked. The tests also cover closing the animal data stream and exit. PlayScreen
 * fields answer, choice1Label, choiceButton1, choiceButton2 and adButton are read by name, so
 * renaming them breaks these tests.
 */
package in.norrelio.mpustak;

import static in.norrelio.mpustak.Phone.field;
import static in.norrelio.mpustak.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

public class HindiAnimalsTest extends PhoneTest {

    private MainScreen startPhone(String adRecord) throws Exception {
        phone = Phone.start(adRecord);
        return (MainScreen) phone.waitForScreen(MainScreen.class);
    }

    /**
     * Ready when the play screen is current and answer is a different object from before and shown
     * on screen; passing null accepts the first animal.
     */
    private PlayScreen waitForAnimal(final PlayScreen play, final String before) {
        phone.waitFor("another animal", () -> phone.current() == play && field(play, "answer") != before
                && texts(play).contains(field(play, "answer") + "|"));
        return play;
    }

    /** A mode button, then Continue once the ad reply is in; the play screen once its first animal shows. */
    private PlayScreen start(String button, final boolean anAd) throws Exception {
        // Chooses the button on whatever screen is current, so this works from MainScreen at any
        // point.
        phone.choose(phone.current(), button);
        phone.waitForDialog("Start!");
        phone.waitForAdReply(anAd);
        phone.press(Phone.FIRE);
        return waitForAnimal((PlayScreen) phone.waitForScreen(PlayScreen.class), null);
    }

    @Test
    public void learnShowsEveryAnimalOnceThenTheMainScreen() throws Exception {
        MainScreen main = startPhone("");
        phone.choose(main, "learnButton");
        phone.waitForDialog("CONNECTING");
        phone.waitForDialog("Start!");
        phone.waitFor("the ad request", () -> phone.count("/api/a.php") == 1);
        // The first request names the animals app in Hindi, version 1.0, and a 240 by 320 display.
        assertTrue(phone.service.getReceived().get(0).startsWith("/api/a.php?c=j&a=animals&pm=&l=hi&v=1.0&dw=240&dh=320&i="));
        phone.press(Phone.FIRE);
        PlayScreen play = waitForAnimal((PlayScreen) phone.waitForScreen(PlayScreen.class), null);
        Set<Object> shown = new HashSet<Object>();
        for (int animal = 1; animal <= 14; animal++) {
            Object name = field(play, "answer");
            assertTrue(shown.add(name));
            phone.press(Phone.FIRE);
            if (animal < 14) {
                waitForAnimal(play, (String) name);
            }
        }
        assertEquals(main, phone.waitForScreen(MainScreen.class));
        // the animal pictures are closed once shown
        assertEquals(0, Phone.openFiles(".j"));

        // The second LEARN has no ad to wait for; BACK returns at once, and the request count
        // stays at one.
        play = start("learnButton", false);
        phone.choose(play, "backButton");
        phone.waitForScreen(MainScreen.class);
        assertEquals(1, phone.count("/api/a.php"));
    }

    @Test
    public void closingTheAnimalDataClosesTheStreamItReads() throws Exception {
        // A DecStream over an empty stream must pass close on to the stream it wraps, which sets
        // the flag.
        final boolean[] closed = {false};
        new DecStream(new ByteArrayInputStream(new byte[0]) {
            public void close() {
                closed[0] = true;
            }
        }).close();
        assertTrue(closed[0]);
    }

    @Test
    public void testAsksTenAnimalsOnceEachAndSavesTheScore() throws Exception {
        MainScreen main = startPhone("");
        PlayScreen play = start("testButton", false);
        Set<Object> asked = new HashSet<Object>();
        for (int question = 1; question <= 10; question++) {
            String answer = (String) field(play, "answer");
            assertTrue(asked.add(answer));
            // Right answers choose the button beside the answer's label and wrong ones the other
            // button, so eight right gives 8 / 10.
            boolean first = answer.equals(((Label) field(play, "choice1Label")).getText());
            boolean right = question <= 8;
            phone.choose(play, first == right ? "choiceButton1" : "choiceButton2");
            if (right) {
                phone.waitForDialog("Correct Answer!");
            } else {
                assertTrue(texts(phone.waitForDialog("Incorrect Answer")).contains("|" + answer + "|"));
            }
            if (question < 10) {
                waitForAnimal(play, answer);
            }
        }
        assertTrue(texts(phone.waitForDialog("Finished!")).contains("8 / 10|"));
        Vector scores = new Vector();
        new ScoreStore().loadResults(scores, new Vector(), new Vector(), new Vector(), new Vector());
        assertEquals("[8]", scores.toString());
        phone.press(Phone.FIRE);
        assertEquals(main, phone.waitForScreen(MainScreen.class));
    }

    @Test
    public void aTextAdOpensItsLink() throws Exception {
        startPhone("TEXT|Hindi books|http://www.books.example/hindi");
        PlayScreen play = start("learnButton", true);
        Button ad = (Button) field(play, "adButton");
        assertEquals("Hindi books", ad.getText());
        phone.click(ad);
        phone.waitFor("the link", () -> phone.opened().contains("http://www.books.example/hindi"));
    }

    @Test
    public void aPictureAdIsFetchedOnce() throws Exception {
        phone = Phone.start("IMG|http://ads.example/a/banner.png|http://www.books.example/img");
        Files.copy(new File("src/main/resources/NEXT.png").toPath(), new File(phone.images, "banner.png").toPath());
        phone.waitForScreen(MainScreen.class);
        PlayScreen play = start("learnButton", true);
        phone.press(Phone.FIRE);
        // After FIRE the next animal shows, and the ad is still in place with its picture fetched
        // only once.
        waitForAnimal(play, (String) field(play, "answer"));
        Button ad = (Button) field(play, "adButton");
        // The icon built from the served copy of NEXT.png is 100 pixels wide.
        assertEquals(100, ad.getIcon().getWidth());
        assertEquals(1, phone.count("/a/banner.png"));
        phone.click(ad);
        phone.waitFor("the link", () -> phone.opened().contains("http://www.books.example/img"));
    }

    @Test
    public void aFailingAdImageOrAnEmptyReplyShowsNoAd() throws Exception {
        startPhone("IMG|http://ads.example/a/missing.png|http://www.books.example/img");
        // A picture that cannot be fetched leaves no ad button, and so does an empty reply on a
        // fresh phone.
        assertNull(field(start("learnButton", true), "adButton"));
        phone.stop();
        startPhone("");
        assertNull(field(start("learnButton", false), "adButton"));
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        Form screen = startPhone("");
        phone.exit(screen, "exitButton");
    }
}
