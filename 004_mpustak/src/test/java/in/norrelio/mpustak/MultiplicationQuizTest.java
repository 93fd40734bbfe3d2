package in.norrelio.mpustak;

import static in.norrelio.mpustak.Phone.field;
import static in.norrelio.mpustak.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.TextArea;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MultiplicationQuizTest extends PhoneTest {

    /** Starts the phone and waits for the ad reply that the play screen asked for when it was made. */
    private MainScreen startPhone(String adRecord) throws Exception {
        phone = Phone.start(adRecord);
        // A non-empty record means an ad is expected; with an empty one, the wait is for an
        // answered request that leaves no ad.
        phone.waitForAdReply(!adRecord.equals(""));
        return (MainScreen) phone.waitForScreen(MainScreen.class);
    }

    /** START, then Continue; the play screen once its first question shows, keypad last. */
    private PlayScreen startQuiz(MainScreen main) {
        phone.choose(main, "startButton");
        phone.waitForDialog("Start!");
        // FIRE chooses the dialog's Continue.
        phone.press(Phone.FIRE);
        PlayScreen play = (PlayScreen) phone.waitForScreen(PlayScreen.class);
        // The keypad texts come last, so once they show, the first question is built.
        phone.waitForText("|C|1|2|3|4|5|6|7|8|9|0|");
        return play;
    }

    private int product(PlayScreen play) {
        // The right answer: for example, 7 and 8 give 56.
        return (Integer) field(play, "firstNumber") * (Integer) field(play, "secondNumber");
    }

    @Test
    public void tenDifferentProductsFinishTheQuizAndSaveTheScore() throws Exception {
        MainScreen main = startPhone("");
        PlayScreen play = startQuiz(main);
        Set<Object> asked = new HashSet<Object>();
        Object answered = null;
        for (int question = 1; question <= 10; question++) {
            final Object before = answered;
            // Each question gets a new answer area, so waiting for an object other than the last
            // one marks the next question.
            phone.waitFor("question " + question, () -> field(play, "answerArea") != before);
            answered = field(play, "answerArea");
            phone.waitForText("Question " + question + " of 10|Time: 0 min ");
            int a = (Integer) field(play, "firstNumber");
            int b = (Integer) field(play, "secondNumber");
            assertTrue(a >= 1 && a <= 9 && b >= 1 && b <= 9);
            // Ordering the pair makes 3x7 and 7x3 one product; add returns false on a repeat, so
            // all ten questions must differ.
            assertTrue(asked.add(Math.min(a, b) + "x" + Math.max(a, b)));
            // Six right answers, then four wrong ones. p % 9 + 1 is p + 1 for p below 9, is 1 for
            // p = 9 and is at most 9 above that, so it is never p; for example, 56 gives 3.
            phone.typeAnswer(play, "answerArea", question <= 6 ? a * b : a * b % 9 + 1);
            phone.press(Phone.FIRE);
            phone.waitForDialog(question <= 6 ? "Correct Answer!" : "Incorrect Answer");
        }
        Dialog finished = phone.waitForDialog("Finished!");
        assertTrue(texts(finished).matches("SCORE\\|6 / 10\\|Time: 0 min \\d+ sec\\|Continue\\|"));
        Vector scores = new Vector();
        // The test expects the first vector to hold just the one saved score, 6.
        new ScoreStore().loadResults(scores, new Vector(), new Vector(), new Vector(), new Vector());
        assertEquals("[6]", scores.toString());
        phone.press(Phone.FIRE);
        assertEquals(main, phone.waitForScreen(MainScreen.class));
    }

    @Test
    public void answersComeFromTheKeypadAndTheKeysTwoDigitsAtMost() throws Exception {
        final PlayScreen play = startQuiz(startPhone(""));
        Button[] digits = (Button[]) field(play, "digitButtons");
        int timers = Phone.timerThreads();
        // Key presses and keypad clicks feed the same field; the texts waited for are what each
        // burst must leave in it.
        phone.press('4');
        phone.press('2');
        phone.press('7');
        phone.press(-8);
        phone.waitForAnswer(play, "answerArea", "4");
        phone.click(digits[1]);
        phone.click(digits[3]);
        phone.waitForAnswer(play, "answerArea", "41");
        phone.press(-204);
        phone.click(digits[9]);
        phone.click(digits[10]);
        phone.click(digits[10]);
        phone.waitForAnswer(play, "answerArea", "");
        // the keys share one timer
        assertTrue(Phone.timerThreads() <= timers);

        phone.typeAnswer(play, "answerArea", product(play));
        phone.press(Phone.FIRE);
        phone.waitForDialog("Correct Answer!");
        phone.waitForText("Question 2 of 10|");
        phone.choose(play, "exitButton");
        phone.waitForScreen(MainScreen.class);
    }

    @Test
    public void anEmptyAnswerAsksAgainAndAWrongOneShowsTheProduct() throws Exception {
        PlayScreen play = startQuiz(startPhone(""));
        int product = product(play);
        phone.press(Phone.FIRE);
        // FIRE with no answer shows Oops! and keeps the same question.
        assertTrue(texts(phone.waitForDialog("Oops!")).contains("Please type an answer!|"));
        phone.waitForScreen(PlayScreen.class);
        assertEquals(product, product(play));

        phone.typeAnswer(play, "answerArea", product % 9 + 1);
        phone.press(Phone.FIRE);
        // A wrong answer shows the product, then moves on to the next question.
        assertTrue(texts(phone.waitForDialog("Incorrect Answer")).contains("The correct answer is|" + product + "|"));
        phone.waitForText("Question 2 of 10|");
    }

    @Test
    public void aTextAdOpensItsLink() throws Exception {
        PlayScreen play = startQuiz(startPhone("TEXT|More quizzes|http://www.quizapp.example/more"));
        // A TEXT ad shows its content on the button; clicking it hands the link to the phone, and
        // Phone.opened collects it from the emulator's messages.
        assertEquals("More quizzes", PlayScreen.adButton.getText());
        phone.click(PlayScreen.adButton);
        phone.waitFor("the link", () -> phone.opened().contains("http://www.quizapp.example/more"));
    }

    @Test
    public void aPictureAdIsFetchedOnceAndScaledAndAGifOneAnimated() throws Exception {
        phone = Phone.start("IMG|http://ads.example/a/wide.png|http://www.quizapp.example/img");
        Files.copy(new File("src/main/resources/wallpaper320x240.jpg").toPath(), new File(phone.images, "wide.png").toPath());
        startQuiz((MainScreen) phone.waitForScreen(MainScreen.class));
        // FIRE with no answer shows Oops! and then the play screen again, which must not fetch the
        // image a second time.
        phone.press(Phone.FIRE);
        phone.waitForDialog("Oops!");
        phone.waitForScreen(PlayScreen.class);
        assertEquals(1, phone.count("/a/wide.png"));
        // Scaled to 40 pixels high, keeping the ratio: 320 x 40 / 240 = 53.3, so 53 wide.
        assertEquals(40, PlayScreen.adButton.getIcon().getHeight());
        assertEquals(53, PlayScreen.adButton.getIcon().getWidth());
        phone.click(PlayScreen.adButton);
        phone.waitFor("the link", () -> phone.opened().contains("http://www.quizapp.example/img"));
        phone.stop();

        phone = Phone.start("IMG|http://ads.example/a/anim.gif|http://www.quizapp.example/gif");
        Files.write(new File(phone.images, "anim.gif").toPath(), GifDecoderTest.twoFrames());
        startQuiz((MainScreen) phone.waitForScreen(MainScreen.class));
        // Pixel 15 is the bottom-right of the 4x4 GIF: red in the first frame, and blue once the
        // animation shows the second.
        assertEquals(0xffff0000, PlayScreen.adButton.getIcon().getRGB()[15]);
        phone.waitFor("the second frame", () -> PlayScreen.adButton.getIcon().getRGB()[15] == 0xff0000ff);
    }

    @Test
    public void aFailingAdImageFallsBackToTheWebsite() throws Exception {
        startQuiz(startPhone("IMG|http://ads.example/a/missing.png|http://www.quizapp.example/img"));
        // With the image missing, the button shows the host of the link as text and still opens
        // the site.
        assertEquals("www.quizapp.example", PlayScreen.adButton.getText());
        phone.click(PlayScreen.adButton);
        phone.waitFor("the link", () -> phone.opened().contains("http://www.quizapp.example"));
    }

    @Test
    public void anEmptyAdReplyShowsNoAd() throws Exception {
        PlayScreen play = startQuiz(startPhone(""));
        // An empty reply keeps no ad, and no ad button is added to the play screen.
        assertNull(((mPustak) MIDletBridge.getCurrentMIDlet()).getAd());
        for (int i = 0; i < play.getComponentCount(); i++) {
            assertTrue(play.getComponentAt(i) != PlayScreen.adButton);
        }
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        Form screen = startPhone("");
        phone.exit(screen, "exitButton");
    }
}
