/*
 * Drives the division quiz midlet end to end on an emulated phone through PhoneTest and Phone.
 * Each test starts the phone with the line the update service will answer, then walks from the
 * menu through the Start! dialog into QuizCanvas. The tests check questions, answers, the score,
 * content lines, the scores, about and feedback dialogs, and exit. Private QuizCanvas fields such
 * as leftOperand, rightOperand, answerInput, digitButtons and contentItem are read by name through
 * Phone.field, so renaming them breaks these tests. Stored scores are read and written straight
 * through ScoreStore.
 */
package in.norrelio.mpustak;

import static in.norrelio.mpustak.Phone.field;
import static in.norrelio.mpustak.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.TextArea;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class DivisionQuizTest extends PhoneTest {

    // what the update service answers in this test
    private String reply;

    private MainMenu startPhone(String adRecord) throws Exception {
        reply = adRecord;
        phone = Phone.start(adRecord);
        return (MainMenu) phone.waitForScreen(MainMenu.class);
    }

    /** START from the menu through the Start! dialog, Continue once the update reply is handled, to a question. */
    private QuizCanvas startQuiz(MainMenu menu) throws InterruptedException {
        phone.choose(menu, "startButton");
        phone.waitForDialog("Start!");
        final mPustak midlet = (mPustak) MIDletBridge.getCurrentMIDlet();
        // Waits for exactly one update request, and for content to be present just when the reply
        // is not empty; for example, a TEXT line makes getContent non-null.
        phone.waitFor("the update reply", () -> phone.count("/api/a.php") == 1 && (midlet.getContent() != null) == !reply.equals(""));
        // With an empty reply, null content is also the state before the reply is handled, so the
        // wait above can pass early and this pause gives the reply time to land before Continue.
        Thread.sleep(reply.equals("") ? 500 : 0);
        phone.press(Phone.FIRE);
        return (QuizCanvas) phone.waitForScreen(QuizCanvas.class);
    }

    private int quotient(QuizCanvas quiz) {
        // Integer division of the shown operands, e.g. 56 and 8 give 7; because every question
        // divides exactly, this is the expected answer.
        return (Integer) field(quiz, "leftOperand") / (Integer) field(quiz, "rightOperand");
    }

    private String answer(QuizCanvas quiz) {
        return ((TextArea) field(quiz, "answerInput")).getText();
    }

    @Test
    public void startChecksForUpdatesOnceAndAsksADivision() throws Exception {
        MainMenu menu = startPhone("");
        phone.choose(menu, "startButton");
        phone.waitForDialog("CONNECTING");
        phone.waitForDialog("Start!");
        phone.waitFor("the update check", () -> phone.count("/api/a.php") == 1);
        // The first request carries fixed app, language and version values and a 240 by 320
        // display, followed by an id.
        assertTrue(phone.service.getReceived().get(0).startsWith("/api/a.php?c=j&a=div&l=en&v=1.0&dw=240&dh=320&i="));
        phone.press(Phone.FIRE);
        QuizCanvas quiz = (QuizCanvas) phone.waitForScreen(QuizCanvas.class);
        // texts joins the screen's texts, each followed by a bar, so a whole line is matched
        // together with its trailing bar.
        assertTrue(texts(quiz).contains("Question 1 of 10|"));
        int dividend = (Integer) field(quiz, "leftOperand");
        int divisor = (Integer) field(quiz, "rightOperand");
        // Each question divides exactly and has a single-digit quotient from 1 to 9, so one digit
        // button can enter any right answer.
        assertEquals(0, dividend % divisor);
        assertTrue(dividend / divisor >= 1 && dividend / divisor <= 9);

        // EXIT returns to the menu; the next START skips the update check
        phone.click((Button) field(quiz, "exitButton"));
        phone.waitForScreen(MainMenu.class);
        startQuiz(menu);
        // Still one request, because the midlet's update flag stays set for the session.
        assertEquals(1, phone.count("/api/a.php"));
    }

    @Test
    public void answersComeFromTheKeypadAndTheDigitKeys() throws Exception {
        final QuizCanvas quiz = startQuiz(startPhone(""));
        final Button[] digits = (Button[]) field(quiz, "digitButtons");
        // Timer threads counted before any key, to be compared after the presses below; their
        // number must not grow.
        int timers = Phone.timerThreads();
        phone.press('1');
        phone.press('2');
        phone.waitForAnswer(quiz, "answerInput", "12");
        // A digit key moves the focus to that digit's button for a moment and then back to GO.
        phone.waitFor("the focus on 2", () -> quiz.getFocused() == digits[2]);
        phone.waitFor("the focus back on GO", () -> quiz.getFocused() == quiz.goButton);
        phone.press('3');
        phone.press('4');
        // After 3, 4 and key code -8, the answer reads 12 again.
        phone.press(-8);
        phone.waitForAnswer(quiz, "answerInput", "12");
        phone.click(digits[10]);
        phone.click(digits[7]);
        phone.click(digits[5]);
        phone.click(digits[4]);
        phone.click(digits[10]);
        phone.waitForAnswer(quiz, "answerInput", "17");
        // Together these three key codes leave the answer empty.
        phone.press(-11);
        phone.press(-16);
        phone.press(-204);
        phone.waitForAnswer(quiz, "answerInput", "");
        // the keys share one timer
        assertTrue(Phone.timerThreads() <= timers);

        // digitButtons is indexed by digit, so clicking the quotient's button types the right
        // answer.
        phone.click(digits[quotient(quiz)]);
        phone.click(quiz.goButton);
        phone.waitForDialog("Correct Answer!");
        phone.waitForText("Question 2 of 10|");
        assertEquals(1, quiz.score);
    }

    @Test
    public void anEmptyAnswerAsksAgainAndAWrongOneShowsTheQuotient() throws Exception {
        QuizCanvas quiz = startQuiz(startPhone(""));
        // The quotient is kept so that, after the Oops dialog, the test can show the question did
        // not change.
        int quotient = quotient(quiz);
        phone.press(Phone.FIRE);
        Dialog oops = phone.waitForDialog("Oops!");
        assertTrue(texts(oops).contains("Please type an answer!|"));
        phone.waitForScreen(QuizCanvas.class);
        assertEquals(quotient, quotient(quiz));
        assertTrue(texts(quiz).contains("Question 1 of 10|"));

        // quotient % 9 + 1 is always wrong for a quotient from 1 to 9: 1 to 8 give 2 to 9, and 9
        // gives 1.
        phone.typeAnswer(quiz, "answerInput", quotient % 9 + 1);
        phone.press(Phone.FIRE);
        Dialog incorrect = phone.waitForDialog("Incorrect Answer");
        assertTrue(texts(incorrect).contains("The correct answer is|" + quotient + "|"));
        phone.waitForText("Question 2 of 10|");
        assertEquals(0, quiz.score);
    }

    @Test
    public void tenAnswersFinishTheQuizAndSaveTheScore() throws Exception {
        MainMenu menu = startPhone("");
        QuizCanvas quiz = startQuiz(menu);
        Object answered = null;
        for (int question = 1; question <= 10; question++) {
            final Object before = answered;
            // Each question installs a new answerInput object, so a changed reference shows the
            // next question is ready for typing.
            phone.waitFor("question " + question, () -> field(quiz, "answerInput") != before);
            answered = field(quiz, "answerInput");
            // The first seven answers are right and the last three wrong, which gives 7 / 10.
            phone.typeAnswer(quiz, "answerInput", question <= 7 ? quotient(quiz) : quotient(quiz) % 9 + 1);
            phone.press(Phone.FIRE);
            phone.waitForDialog(question <= 7 ? "Correct Answer!" : "Incorrect Answer");
        }
        Dialog finished = phone.waitForDialog("Finished!");
        assertTrue(texts(finished).matches("SCORE\\|7 / 10\\|Time: 0 min \\d+ sec\\|Continue\\|"));
        Vector scores = new Vector();
        // Only the score vector is checked; it holds the one finished game.
        new ScoreStore().loadResults(scores, new Vector(), new Vector(), new Vector(), new Vector());
        assertEquals("[7]", scores.toString());
        phone.press(Phone.FIRE);
        assertEquals(menu, phone.waitForScreen(MainMenu.class));
    }

    @Test
    public void aTextContentLineOpensItsLink() throws Exception {
        QuizCanvas quiz = startQuiz(startPhone("TEXT|Learn more maths|http://www.quizapp.example/more"));
        Button content = (Button) field(quiz, "contentItem");
        assertEquals("Learn more maths", content.getText());
        phone.click(content);
        phone.waitFor("the link", () -> phone.opened().contains("http://www.quizapp.example/more"));
    }

    @Test
    public void aPictureContentLineIsFetchedOnce() throws Exception {
        MainMenu menu = startPhone("IMG|http://ads.example/ads/banner.png|http://www.quizapp.example/ad");
        // banner.png is served as a copy of GO.png, so the icon width can be compared with that
        // file's width.
        Files.copy(new File("src/main/resources/GO.png").toPath(), new File(phone.images, "banner.png").toPath());
        QuizCanvas quiz = startQuiz(menu);
        phone.typeAnswer(quiz, "answerInput", quotient(quiz) % 9 + 1);
        phone.press(Phone.FIRE);
        phone.waitForDialog("Incorrect Answer");
        phone.waitForText("Question 2 of 10|");
        Button content = (Button) field(quiz, "contentItem");
        assertEquals(ImageIO.read(new File("src/main/resources/GO.png")).getWidth(), content.getIcon().getWidth());
        // Even after the second question redraws the content, the picture was requested only once,
        // since the midlet keeps fetched images by url.
        assertEquals(1, phone.count("/ads/banner.png"));
        phone.click(content);
        phone.waitFor("the link", () -> phone.opened().contains("http://www.quizapp.example/ad"));
    }

    @Test
    public void anEmptyUpdateReplyShowsNoContent() throws Exception {
        QuizCanvas quiz = startQuiz(startPhone(""));
        assertNull(((mPustak) quiz.midlet).getContent());
        assertNull(field(quiz, "contentItem"));
    }

    @Test
    public void scoresExplainThemselvesThenShowTheLastFiveNewestFirst() throws Exception {
        MainMenu menu = startPhone("");
        phone.choose(menu, "scoresButton");
        assertTrue(texts(phone.waitForDialog("SCORES")).startsWith("Once you have answered 10 questions"));
        phone.press(Phone.FIRE);
        phone.waitForScreen(MainMenu.class);
        // Six stored games at game * 61000 ms; for example, game 6 takes 366000 ms, which is shown
        // as 6 m 6 s.
        for (int game = 1; game <= 6; game++) {
            new ScoreStore().recordScore(game, game * 61000L);
        }
        phone.choose(menu, "scoresButton");
        String shown = texts(phone.waitForDialog("SCORES"));
        // Only the last five games appear, newest first, from 6 down to 2; game 1 is gone.
        assertTrue(shown, shown.matches("Last 5 Scores\\|Score\\|Time\\|Date\\|6 / 10\\|6 m 6 s\\|\\d+ \\w{3}\\|"
                + "5 / 10\\|5 m 5 s\\|.*4 / 10.*3 / 10.*2 / 10\\|2 m 2 s\\|\\d+ \\w{3}\\|Continue\\|"));
    }

    @Test
    public void aboutAndFeedback() throws Exception {
        MainMenu menu = startPhone("");
        phone.choose(menu, "aboutButton");
        assertTrue(texts(phone.waitForDialog("ABOUT")).contains("|v1.0|"));
        phone.press(Phone.FIRE);
        phone.waitForScreen(MainMenu.class);

        phone.choose(menu, "feedbackButton");
        phone.waitForDialog("FEEDBACK");
        phone.press(Phone.FIRE);
        phone.type("Good quiz & fun");
        phone.press(Phone.SOFT_LEFT);
        phone.waitForText("Feedback submitted successfully.");
        String id = new ScoreStore().getUniqueId();
        // The feedback line keeps the raw text, while the request url-encodes it: spaces become +
        // and & becomes %26.
        assertEquals("c=j a=div l=en v=1.0 i=" + id + " f=Good quiz & fun\n", new String(Files.readAllBytes(phone.feedback.toPath()), "UTF-8"));
        assertTrue(phone.service.getReceived().contains("/api/f.php?c=j&a=div&l=en&v=1.0&i=" + id + "&f=Good+quiz+%26+fun"));
    }

    @Test
    public void emptyFeedbackSendsNothingAndAFailingServerIsReported() throws Exception {
        MainMenu menu = startPhone("");
        phone.choose(menu, "feedbackButton");
        phone.waitForDialog("FEEDBACK");
        // SOFT_LEFT with nothing typed returns to the menu and sends nothing.
        phone.press(Phone.SOFT_LEFT);
        phone.waitForScreen(MainMenu.class);
        assertEquals(0, phone.count("/api/f.php"));

        // With the service stopped, the same steps report the error and write no feedback.
        phone.service.stop();
        phone.choose(menu, "feedbackButton");
        phone.waitForDialog("FEEDBACK");
        phone.press(Phone.FIRE);
        phone.type("Hello");
        phone.press(Phone.SOFT_LEFT);
        assertEquals("Oops!", phone.waitForText("There was an error submitting feedback.").getTitle());
        assertFalse(phone.feedback.exists());
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        Form screen = startPhone("");
        phone.exit(screen, "exitButton");
    }
}
