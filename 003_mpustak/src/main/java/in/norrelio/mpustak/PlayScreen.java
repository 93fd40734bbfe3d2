/*
 * Runs the animal screens in two modes: a learning walk that shows every animal in a shuffled
 * order with its names, and a "TEST_MODE" quiz of ten questions that shows one animal and two
 * candidate names. start() may show a timed connecting dialog, then a modal intro dialog, and
 * starts the ad fetcher; it then resets the counters, shuffles the order array and calls
 * show(mode). Each answer or Next press goes through actionPerformed, which calls next() to
 * advance questionNumber and rebuild the form, until the run returns to the midlet's main screen.
 * Run state lives in fields shared by these methods: questionNumber, correctCount, startTime,
 * usedPairs, order, answer and the current buttons. Coordinates depend on the display width:
 * widths 360 and 320 get their own values in the constructor and show(), and any other width uses
 * the field defaults. Ad images come from getImageStream and are kept in the midlet's ads cache.
 */
package in.norrelio.mpustak;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.CoordinateLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.util.Resources;
import com.tinyline.util.GZIPInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * The form acts as its own listener: actionPerformed handles the Next, Back, choice and ad
 * buttons, and the focus callbacks swap the Next and Back icons.
 */
public class PlayScreen extends Form implements ActionListener, FocusListener {

    /**
     * Cast to mPustak throughout to reach fonts, resources, the ad data, the ads cache and the
     * main screen, so the constructor argument must be that midlet type.
     */
    MIDlet midlet;

    /**
     * One-based position in the run, raised by next(); in learning mode it indexes order as
     * questionNumber - 1, and in test mode it counts toward totalQuestions.
     */
    private int questionNumber = 1;
    /**
     * Number of quiz questions; the final score dialog appears when an answer is given while
     * questionNumber has reached this value.
     */
    private int totalQuestions = 10;
    /**
     * Correct answers in the current run, reset by start() and shown as "correctCount /
     * totalQuestions" at the end.
     */
    private int correctCount = 0;
    /**
     * Milliseconds from startTime to the last answer, computed only when the score is shown and
     * passed to ScoreStore.
     */
    private long elapsedTime = 0;

    /**
     * Index in the Animals array of the animal pictured in test mode; its name_lang1 becomes
     * answer.
     */
    private int correctIndex;
    /**
     * Index of the distractor animal offered next to the correct one; show() keeps it different
     * from correctIndex.
     */
    private int otherIndex;

    /**
     * Keys used to avoid repeats within one test run: "a-b" strings for picked index pairs and
     * plain "a" strings for animals already asked. Recreated by start() so earlier runs do not
     * block choices.
     */
    private Hashtable usedPairs;

    /**
     * Created only outside test mode, so it stays from an earlier learning screen or null while a
     * quiz is running.
     */
    Button nextButton;
    private Button backButton;
    private Button choiceButton1;
    private Button choiceButton2;

    /**
     * Last decoded ad image, possibly scaled down to fit a 40 pixel high strip.
     */
    private Image adImage;
    /**
     * Holds the ad button from the most recent show() that built one; actionPerformed compares the
     * event source against it.
     */
    private Button adButton;

    // Removes borders and background from a component
    private static void clearStyle(Component c) {
        // Each style variant is cleared separately, because a component can draw with its normal,
        // selected or unselected style depending on focus.
        c.getStyle().setBorder(null);
        c.getSelectedStyle().setBorder(null);
        c.getUnselectedStyle().setBorder(null);
        // Only Button has a pressed style, so it is cleared only after this type check.
        if (c instanceof Button) {
            ((Button) c).getPressedStyle().setBorder(null);
        }

        // Transparency 0 lets the form's background image show through the component.
        c.getStyle().setBgTransparency(0);
        c.getSelectedStyle().setBgTransparency(0);
        c.getUnselectedStyle().setBgTransparency(0);
        if (c instanceof Button) {
            ((Button) c).getPressedStyle().setBgTransparency(0);
        }
    }

    /**
     * Either "TEST_MODE" or any other string, which show() and actionPerformed treat as learning
     * mode.
     */
    private String mode;
    /**
     * Name in the first language of the animal on screen; the choice handlers compare the tapped
     * label's text with it, so the check goes by displayed name and not by index.
     */
    private String answer;
    private Label choice1Label;
    private Label choice2Label;

    /**
     * Stays 1 if reading the Animals array fails, so order still has one entry and the modulo
     * picks in show() never divide by zero.
     */
    private int animalCount = 1;
    /**
     * Permutation of 0..animalCount-1 shuffled by start(); learning mode shows animal
     * order[questionNumber - 1].
     */
    private int[] order;
    private Random random;
    /**
     * Click target of the current ad, taken from element 2 of the ad vector and opened through
     * platformRequest.
     */
    private String adUrl;

    /**
     * Reads the animal count, builds the identity order array and picks size-specific layout
     * values and texts; start() must be called before the screen is used.
     */
    public PlayScreen(MIDlet midlet) {

        super();

        this.midlet = midlet;
        // Seeding with the current time gives each app launch a different shuffle and different
        // quiz questions.
        random = new Random();
        random.setSeed(System.currentTimeMillis());

        // Both resource sets come from the midlet, so it must already have loaded them before this
        // screen is built.
        fontResources = ((mPustak) midlet).fontResources;
        resources = ((mPustak) midlet).resources;

        try {
            // The count comes from the length of the "Animals" array in the cached JSON; a
            // JSONException leaves the default of 1.
            animalCount = DataCache.getAnimalsJSON().getJSONArray("Animals").length();
        } catch (JSONException e) {
        }
        // Starts as the identity mapping, for example [0, 1, 2] for three animals; start()
        // shuffles it in place.
        order = new int[animalCount];
        for (int i = 0; i < animalCount; i++) {
            order[i] = i;
        }

        // Content width of the dialogs depends on the exact display width: 360 gives 240, 320
        // gives 200, and any other width gives 160.
        if (Display.getInstance().getDisplayWidth() == 360) {
            contentWidth = 240;
        } else if (Display.getInstance().getDisplayWidth() == 320) {
            contentWidth = 200;
        } else {
            contentWidth = 160;
        }

        buttonWidth = 120;

        if (Display.getInstance().getDisplayWidth() == 360) {
            backgroundPath = "/wall-360x360.jpg";
            introText =
                    "You will learn about\n"
                    + "animals in this section.\n"
                    + "\n"
                    + "On each screen, press\n"
                    + "the CENTER button or\n"
                    + "press the NEXT button\n"
                    + "to continue.\n"
                    + "\n"
                    + "Good Luck!";


            testIntroText =
                    "There are 10 questions.\n"
                    + "You can CHOOSE the right\n"
                    + "name of the animal\n"
                    + "by pressing the\n"
                    + "CENTER button.\n"
                    + "\n"
                    + "Good Luck!";
            // Horizontal offsets of the texts in the incorrect and correct answer dialogs for the
            // 360 pixel layout.
            incorrectX = 60;
            incorrectNoX = 105;
            correctX = 40;
        } else if (Display.getInstance().getDisplayWidth() == 320) {
            backgroundPath = "/wall-320x240.jpg";
            introText =
                    "You will learn about animals\n"
                    + "in this section.\n"
                    + "\n"
                    + "On each screen, press the CENTER\n"
                    + "button or press the NEXT button\n"
                    + "to continue. Good Luck!";

            testIntroText =
                    "There are 10 questions.You can\n"
                    + "CHOOSE the right name of\n"
                    + "the animal by pressing the\n"
                    + "CENTER button. Good Luck!";

            // Vertical positions used by show() and by the score dialog on 320 pixel wide screens.
            infoY = 50;
            buttonY = 160;
            adY = 185;
            copyrightY = 225;
            timeY = 155;
            incorrectX = 40;

        } else {
            backgroundPath = "/wall.jpg";
            introText =
                    "You will learn about\n"
                    + "animals in this section.\n"
                    + "\n"
                    + "On each screen, press\n"
                    + "the CENTER button or\n"
                    + "press the NEXT button\n"
                    + "to continue.\n"
                    + "\n"
                    + "Good Luck!";

            testIntroText =
                    "There are 10 questions.\n"
                    + "You can CHOOSE the\n"
                    + "right name of the\n"
                    + "animal by pressing\n"
                    + "the CENTER button\n"
                    + "\n"
                    + "Good Luck!";

        }
    }

    /**
     * Entry point for a run in the given mode; it shows the intro dialogs, resets run state,
     * shuffles the order and draws the first screen.
     */
    public void start(String mode) {

        this.mode = mode;

        // 
        // Connecting...
        //
        if (!((mPustak) midlet).getAdsTried()) {

            // This dialog appears only while the midlet reports that ads have not been tried yet;
            // the 2000 ms timeout and TYPE_NONE close it without user input.
            Container loadingLayer = new Container();
            // A CoordinateLayout places children at their set X and Y inside a contentWidth by 100
            // area.
            loadingLayer.setLayout(new CoordinateLayout(contentWidth, 100));

            // ContentContainer draws text in two fonts, NormalFont and HindiFont, and the text is
            // passed in the braced form that the class expects.
            ContentContainer connectingContent = new ContentContainer();
            connectingContent.setWidth(148);
            connectingContent.setHeight(30);
            connectingContent.setPreferredW(148);
            connectingContent.setPreferredH(30);
            connectingContent.setFont1(resources.getFont("NormalFont"));
            connectingContent.setFont2(resources.getFont("HindiFont"));
            connectingContent.setContentText("{bUVjusV ls lEidZ}...");
            connectingContent.setX(10);
            connectingContent.setY(40);
            loadingLayer.addComponent(connectingContent);
            // Round border and zero margins give the dialog body the same framed look as every
            // other dialog on this screen.
            loadingLayer.getStyle().setBorder(Border.createRoundBorder(20, 20));
            loadingLayer.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
            loadingLayer.getStyle().setMargin(0, 0, 0, 0);
            loadingLayer.getSelectedStyle().setMargin(0, 0, 0, 0);
            Dialog.show("CONNECTING", loadingLayer, null, Dialog.TYPE_NONE, null, 2000L);
        }

        //
        // Start!
        //

        Container startLayer = new Container();
        startLayer.setLayout(new CoordinateLayout(contentWidth, 100));

        ContentContainer startContent = new ContentContainer();
        // The intro text box is 12 pixels narrower than the dialog content, for example 228 wide
        // when contentWidth is 240.
        startContent.setWidth(contentWidth - 12);
        startContent.setHeight(165);
        startContent.setPreferredW(contentWidth - 12);
        startContent.setPreferredH(165);
        startContent.setFont1(resources.getFont("NormalFont"));
        startContent.setFont2(resources.getFont("HindiFont"));
        startContent.setContentText("{vki ;gk( ij i'kqvksa ds ckjs esa lh[ksaxsAvki ijh\\kk esa i'kq dk lgh uke L%hu ls pqu dj ;k e?; cVu nckdj [ksy ldrs gSaAvc e?; cVu nck,aA}");
        startContent.setX(5);
        startContent.setY(10);
        startLayer.addComponent(startContent);
        startLayer.getStyle().setBorder(Border.createRoundBorder(20, 20));
        startLayer.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
        startLayer.getStyle().setMargin(0, 0, 0, 0);
        startLayer.getSelectedStyle().setMargin(0, 0, 0, 0);
        Command startCommand = new Command("Continue");
        Command[] startCommands = {startCommand};
        // This static setting affects every later dialog, and makes the Continue command appear as
        // an on-screen button.
        Dialog.setCommandsAsButtons(true);

        // The ad fetcher is handed this screen and started before the Start dialog is shown.
        AdsFetcher adsFetcher = new AdsFetcher(this);
        adsFetcher.start();

        // Called without a timeout, this dialog stays up until the user picks Continue, and the
        // run is set up only after that.
        Dialog.show("Start!", startLayer, startCommands);

        //
        // Initialize 
        //
        questionNumber = 1;
        // Counters are reset on every start() so a second run does not carry the previous score.
        correctCount = 0;

        // A fresh table clears the question and pair history of any earlier test run.
        usedPairs = new Hashtable();

        // Randomize order
        for (int i = 0; i < animalCount; i++) {
            // Each position is swapped with a randomly chosen position; the result is a
            // permutation because every step swaps two entries.
            int idx = Math.abs(random.nextInt()) % animalCount;
            if (i != idx) {
                // Swaps through addition and subtraction without a temporary, for example 2 and 5:
                // order[i] becomes 7, order[idx] becomes 7 - 5 = 2, then order[i] becomes 7 - 2 =
                // 5. The i != idx guard matters, because swapping a slot with itself this way
                // would set it to 0.
                order[i] += order[idx];
                order[idx] = order[i] - order[idx];
                order[i] = order[i] - order[idx];
            }
        }

        // The timer starts after the Start dialog is closed, so reading the intro does not count
        // toward the quiz time.
        startTime = System.currentTimeMillis();
        show(mode);
    }

    private long startTime = 0;

    /**
     * Moves to the next question or animal by raising questionNumber and rebuilding the whole
     * form.
     */
    public void next() {

        questionNumber++;
        show(mode);

    }

    /**
     * Default layout values for screens other than 360 and 320 pixels wide; the constructor
     * changes some of them for those two widths.
     */
    private int contentWidth = 160;
    private int buttonWidth = 120;
    private String backgroundPath;
    private String introText;
    private String testIntroText;
    private int infoY = 50;
    private int buttonY = 225;
    private int adY = 260;
    private int copyrightY = 300;
    private int timeX = 10;
    /**
     * Vertical position of the time line in the final score dialog, and timeX is its left offset
     * in the choice 2 version.
     */
    private int timeY = 150;
    private int problemX = 5;
    private int incorrectX = 15;
    /**
     * Position of the trailing text in the incorrect answer dialog.
     */
    private int incorrectNoX = 75;
    private int incorrectNoY = 150;
    private int correctX = 15;

    private Resources fontResources;
    private Resources resources;

    public void show(String mode) {

        // The form is shown before its contents are rebuilt, so the rebuilt components are added
        // to a form that is already on screen.
        super.show();

        // Clear the contents of previously added containers
        if (this.getComponentCount() > 0) {


            // Child containers are emptied first so that the choice containers from the previous
            // question lose their buttons and labels before the form itself is cleared.
            for (int i = 0; i < this.getComponentCount(); i++) {
                if (this.getComponentAt(i) instanceof Container) {
                    Container c = (Container) this.getComponentAt(i);
                    c.removeAll();
                    this.getComponentAt(i).repaint();
                }
            }
        }
        removeAll();
        this.repaint();

        // Static LWUIT switch, set here so it holds while this form is current.
        TextField.setReplaceMenuDefault(false);

        //
        // Setup the form
        //

        try {

            // Coordinates are absolute screen pixels, because the layout's logical size equals the
            // display size.
            this.setLayout(new CoordinateLayout(Display.getInstance().getDisplayWidth(), Display.getInstance().getDisplayHeight()));
            getStyle().setBorder(null);
            getStyle().setMargin(0, 0, 0, 0);

            // Creating a missing background image throws IOException; the outer catch then ends
            // the build with only the components added so far.
            setBgImage(Image.createImage(backgroundPath));

            // Blank label used as a visual gap
            Label spacerLabel = new Label("");
            // The spacer has only a height and no content.
            spacerLabel.setPreferredH(90);
            spacerLabel.setX(0);
            spacerLabel.setY(60);
            clearStyle(spacerLabel);
            addComponent(spacerLabel);

            // 
            // Copyright notice at the bottom
            // 

            Label copyright = new Label("(c) 2011 Example Software");
            copyright.getStyle().setFont(fontResources.getFont("mPustakFont"));
            copyright.setX(0);
            copyright.setY(copyrightY);
            copyright.setPreferredW(Display.getInstance().getDisplayWidth());
            clearStyle(copyright);
            copyright.setAlignment(CENTER);
            copyright.getStyle().setFgColor(0xFFFFFF);
            addComponent(copyright);

            // The test header shows "question n of total" and the time so far, both written in the
            // two-font ContentContainer format.
            if (mode.equals("TEST_MODE")) {

                ContentContainer qno = new ContentContainer();
                qno.setWidth(120);
                qno.setHeight(30);
                qno.setPreferredW(120);
                qno.setPreferredH(30);
                qno.setFont1(resources.getFont("NormalFont"));
                qno.setFont2(resources.getFont("HindiFontS"));
                qno.setContentText("{$'u} " + questionNumber + " ({dqy} " + totalQuestions + ")");

                qno.setX(0);
                qno.setY(infoY);
                addComponent(qno);


                // Elapsed time is split into whole minutes and seconds, for example 125000 ms
                // gives 125 s, shown as 2 minutes and 5 seconds.
                long elapsed = System.currentTimeMillis() - startTime;
                long seconds = elapsed / 1000;
                long mins = seconds / 60;
                long remainingSeconds = seconds % 60;

                ContentContainer time = new ContentContainer();
                time.setWidth(130);
                time.setHeight(30);
                time.setPreferredW(130);
                time.setPreferredH(30);
                time.setFont1(resources.getFont("NormalFont"));
                time.setFont2(resources.getFont("HindiFontS"));
                time.setContentText("{le;}:  " + mins + "  {ef-} " + remainingSeconds + "  {ls-}");

                time.setX(110);
                time.setY(infoY);
                addComponent(time);
            }

            // padding shifts the Back button right on wide screens and padding2 lowers the button
            // row by 12 pixels on screens 240 pixels wide or narrower.
            int padding = 0;
            int padding2 = 12;
            // On screens wider than 240, a width of 320 gives padding 95 and textX 250, and any
            // other width gives padding 120 and textX 270.
            if (Display.getInstance().getDisplayWidth() > 240) {
                padding2 = 0;

                if (Display.getInstance().getDisplayWidth() == 320) {
                    padding = 95;

                    textX = 250;

                } else {
                    padding = 120;
                    textX = 270;
                }
            }

            // Learning mode has a Next button, and test mode moves forward only through the answer
            // choices.
            if (!mode.equals("TEST_MODE")) {

                nextButton = new Button(" ");
                nextButton.setX(0);
                nextButton.setY(buttonY + padding2);
                nextButton.setPreferredW(buttonWidth);
                nextButton.setAlignment(CENTER);
                clearStyle(nextButton);
                nextButton.setIcon(Image.createImage("/NEXT.png"));
                nextButton.addActionListener(this);
                nextButton.addFocusListener(this);
                addComponent(nextButton);
            }

            //
            // Back Button
            //
            backButton = new Button(" ");
            // The Back button sits 120 pixels plus padding from the left, for example x 215 on a
            // 320 pixel screen and x 120 on a 240 pixel screen.
            backButton.setX(padding + 120);
            backButton.setY(buttonY + padding2);
            backButton.setPreferredW(buttonWidth);
            backButton.setAlignment(CENTER);
            clearStyle(backButton);
            backButton.setIcon(Image.createImage("/BACK.png"));
            backButton.addActionListener(this);
            backButton.addFocusListener(this);
            addComponent(backButton);

            //
            // Advertisement Button
            //

            Vector ad = ((mPustak) midlet).getAd();

            // Element 0 of the ad vector is the type ("IMG" or "TEXT"), element 1 is the image URL
            // or the ad text, and element 2 is the click URL.
            if (ad != null) {

                String adType = ad.elementAt(0).toString();

                adUrl = ad.elementAt(2).toString();

                if (adType.equals("IMG")) {
                    try {

                        byte[] adImageBytes;
                        Hashtable adsCache = ((mPustak) midlet).getAdsCache();
                        // Downloaded bytes are cached by image URL; only non-null downloads are
                        // stored, so a failed fetch is retried on the next screen.
                        if (adsCache.containsKey(ad.elementAt(1).toString())) {
                            adImageBytes = (byte[]) adsCache.get(ad.elementAt(1).toString());
                        } else {
                            adImageBytes = getImageStream(ad.elementAt(1).toString());
                            if (adImageBytes != null) {
                                adsCache.put(ad.elementAt(1).toString(), adImageBytes);
                            }
                        }
                        // A failed download or undecodable bytes end in the catch below, so this
                        // screen shows no image ad.
                        adImage = Image.createImage(adImageBytes, 0, adImageBytes.length);
                        // Images taller than 40 or wider than the screen are scaled to exactly
                        // display width by 40, without keeping the aspect ratio.
                        if (adImage.getHeight() > 40 || adImage.getWidth() > Display.getInstance().getDisplayWidth()) {
                            adImage = adImage.scaled(Display.getInstance().getDisplayWidth(), 40);
                        }
                        // The selected style gets a one pixel white line border and the normal
                        // style has none, so the ad is outlined only when it has focus.
                        adButton = new Button(adImage);
                        adButton.setX(0);
                        adButton.setY(adY);
                        adButton.setPreferredW(Display.getInstance().getDisplayWidth());
                        adButton.setPreferredH(40);
                        adButton.setAlignment(CENTER);
                        adButton.getStyle().setFgColor(0xffffff);
                        adButton.getSelectedStyle().setFgColor(0xffffff);
                        adButton.getPressedStyle().setFgColor(0xffffff);
                        adButton.getStyle().setBgTransparency(0);
                        adButton.getSelectedStyle().setBgTransparency(0);
                        adButton.getPressedStyle().setBgTransparency(0);
                        adButton.getSelectedStyle().setBorder(Border.createLineBorder(1, 0xffffff));
                        adButton.getStyle().setBorder(null);
                        adButton.addActionListener(this);
                        addComponent(adButton);

                    } catch (Exception e) {
                    }
                } else if (adType.equals("TEXT")) {

                    // A text ad uses the same 40 pixel strip and styling as the image ad, with the
                    // text from element 1 as the label.
                    adButton = new Button(ad.elementAt(1).toString());
                    adButton.setX(0);
                    adButton.setY(adY);
                    adButton.setPreferredW(Display.getInstance().getDisplayWidth());
                    adButton.setPreferredH(40);
                    adButton.setAlignment(CENTER);
                    adButton.getStyle().setFgColor(0xffffff);
                    adButton.getSelectedStyle().setFgColor(0xffffff);
                    adButton.getPressedStyle().setFgColor(0xffffff);
                    adButton.getStyle().setBgTransparency(0);
                    adButton.getSelectedStyle().setBgTransparency(0);
                    adButton.getPressedStyle().setBgTransparency(0);
                    adButton.getSelectedStyle().setBorder(Border.createLineBorder(1, 0xffffff));
                    adButton.getStyle().setBorder(null);
                    adButton.addActionListener(this);

                    addComponent(adButton);
                }
            }

            //
            // Choose the animal for this question
            //


            if (mode.equals("TEST_MODE")) {

                // Keeps drawing index pairs until neither order of the pair has been used in this
                // run, so the same two animals are not offered together twice.
                do {
                    correctIndex = Math.abs(random.nextInt()) % animalCount;
                    otherIndex = Math.abs(random.nextInt()) % animalCount;
                } while (usedPairs.containsKey(correctIndex + "-" + otherIndex) || usedPairs.containsKey(otherIndex + "-" + correctIndex));

                // Only the "correct-other" order is stored, and the check above looks up both
                // orders.
                usedPairs.put(correctIndex + "-" + otherIndex, "done");

            }

            int idx = 0;

            // correctIndex is drawn again here, and this time it is checked only against animals
            // already asked, so no animal is pictured twice in one test run. The distractor from
            // the pair step is kept.
            if (mode.equals("TEST_MODE")) {
                do {
                    correctIndex = Math.abs(random.nextInt()) % animalCount;
                } while (usedPairs.containsKey(correctIndex + ""));

                usedPairs.put(correctIndex + "", "done");

                // If the new correct index equals the kept distractor, a fresh distractor is drawn
                // until they differ, so the two choices never name the same animal.
                if (correctIndex == otherIndex) {
                    do {
                        otherIndex = Math.abs(random.nextInt()) % animalCount;
                    } while (correctIndex == otherIndex);
                }
                idx = correctIndex;
            } else {
                // Learning mode walks through the shuffled order, for example questionNumber 3
                // shows animal order[2].
                idx = order[questionNumber - 1];
            }

            //
            // Display the animal image
            //

            try {
                // The chosen animal's JSON entry supplies the image resource name and the name
                // fields used below.
                JSONObject json = DataCache.getAnimalsJSON().getJSONArray("Animals").getJSONObject(idx);

                // The picture is a gzip-compressed resource named by the entry's "img" field; it
                // is decompressed and read through DecStream before it is decoded.
                DecStream is = new DecStream(new GZIPInputStream(getClass().getResourceAsStream("/" + json.getString("img"))));
                Image img = Image.createImage(is);
                is.close();

                Label animalImage = new Label(img);
                // Centres the picture and shifts it 3 pixels left, for example a 100 pixel image
                // on a 240 pixel screen goes to x 67. The 320 branch below shifts it 3 pixels
                // right instead.
                animalImage.setX(((Display.getInstance().getDisplayWidth() - img.getWidth()) / 2) - 3);

                if (Display.getInstance().getDisplayWidth() == 360) {
                    animalImage.setY(100 + 5);
                } else if (Display.getInstance().getDisplayWidth() == 320) {
                    animalImage.setX(((Display.getInstance().getDisplayWidth() - img.getWidth()) / 2) + 3);
                    animalImage.setY(53 + 5);
                } else {
                    animalImage.setY(57 + 5);
                }
                animalImage.getStyle().setBgTransparency(0);
                addComponent(animalImage);

                // The answer is the first-language name of the pictured animal, compared later
                // with the text of the chosen label.
                answer = json.getString("name_lang1");
                json.getString("name_lang2");

                Font f = fontResources.getFont("mPustakFont16");
                if (mode.equals("TEST_MODE")) {

                    JSONObject json1;
                    // The correct name goes in choice 1 when correctIndex is even and in choice 2
                    // when it is odd, which varies the side of the right answer.
                    if (correctIndex % 2 == 0) {
                        json1 = DataCache.getAnimalsJSON().getJSONArray("Animals").getJSONObject(correctIndex);
                    } else {
                        json1 = DataCache.getAnimalsJSON().getJSONArray("Animals").getJSONObject(otherIndex);
                    }

                    // Because + binds tighter than <<, the height is (font height + 2) * 2, for
                    // example 36 for a 16 pixel font, which leaves room for the name line and the
                    // caption line.
                    Container c = new Container(new CoordinateLayout(Display.getInstance().getDisplayWidth(), f.getHeight() + 2 << 1));
                    // The containers themselves take no focus, so focus moves between the buttons
                    // inside them.
                    c.setFocusable(false);
                    Container c2 = new Container(new CoordinateLayout(Display.getInstance().getDisplayWidth(), f.getHeight() + 2 << 1));
                    c2.setFocusable(false);


                    //
                    // Choice 1
                    // 
                    choiceButton1 = new Button(" ");
                    // The button is drawn first and the name label and caption are layered over it
                    // at fixed offsets, so the button serves as the focusable frame of each
                    // choice.
                    choiceButton1.addActionListener(this);
                    choiceButton1.setX(0);
                    choiceButton1.setY(0);

                    choiceButton1.getStyle().setBgTransparency(0);
                    choiceButton1.getSelectedStyle().setBgTransparency(0);
                    choiceButton1.getPressedStyle().setBgTransparency(0);
                    // A one pixel border normally and a three pixel white border when selected
                    // show which choice has focus.
                    choiceButton1.getStyle().setBorder(Border.createLineBorder(1));
                    choiceButton1.getSelectedStyle().setBorder(Border.createLineBorder(3, 0xffffff));
                    choiceButton1.getPressedStyle().setBorder(Border.createLineBorder(1));

                    choiceButton1.getStyle().setPadding(3, 3, 3, 3);

                    //
                    // Choice 2
                    // 
                    choiceButton2 = new Button(" ");
                    choiceButton2.addActionListener(this);
                    choiceButton2.setX(0);
                    choiceButton2.setY(0);

                    choiceButton2.getStyle().setBgTransparency(0);
                    choiceButton2.getSelectedStyle().setBgTransparency(0);
                    choiceButton2.getPressedStyle().setBgTransparency(0);
                    choiceButton2.getStyle().setBorder(Border.createLineBorder(1));
                    choiceButton2.getSelectedStyle().setBorder(Border.createLineBorder(3, 0xffffff));
                    choiceButton2.getPressedStyle().setBorder(Border.createLineBorder(1));

                    choiceButton2.getStyle().setPadding(3, 3, 3, 3);

                    // The label shows the first-language name; its text is what actionPerformed
                    // compares with answer.
                    choice1Label = new Label(json1.getString("name_lang1"));
                    choice1Label.getStyle().setFgColor(0xffffff);
                    choice1Label.getStyle().setFont(f);
                    // Width is the text width plus 6 pixels of slack, and the height is one font
                    // line plus 2.
                    choice1Label.setPreferredW(f.stringWidth(choice1Label.getText()) + 6);
                    choice1Label.setPreferredH(f.getHeight() + 2);
                    choice1Label.setFocusable(false);
                    choice1Label.setX(2);
                    choice1Label.setY(1);

                    // Choice 1 goes left of centre at a height tied to the picture on the 360 and
                    // 320 layouts, and below the picture on narrow screens.
                    if (Display.getInstance().getDisplayWidth() == 320) {
                        c.setX(20);
                        c.setY(30 + (img.getHeight() / 2));
                    } else if (Display.getInstance().getDisplayWidth() == 360) {
                        c.setX(10);
                        c.setY(60 + (img.getHeight() / 2));
                    } else {
                        c.setX(30);
                        c.setY(60 + img.getHeight() + 13);
                    }

                    clearStyle(choice1Label);

                    // Button height is twice the label height, the same as the container height
                    // computed above.
                    choiceButton1.setPreferredH(choice1Label.getPreferredH() << 1);

                    // The second line shows the animal's name_lang12 value in the Hindi font, 13
                    // pixels below the top of the choice.
                    ContentContainer choiceText1Label = new ContentContainer();
                    choiceText1Label.setWidth(choiceTextWidth);
                    choiceText1Label.setHeight(30);
                    choiceText1Label.setPreferredW(choiceTextWidth);
                    choiceText1Label.setPreferredH(30);
                    choiceText1Label.setFont1(resources.getFont("NormalFont"));
                    choiceText1Label.setFont2(resources.getFont("HindiFontL2"));
                    choiceText1Label.getStyle().setFgColor(0xffffff);
                    choiceText1Label.setContentText("{" + json1.getString("name_lang12") + "}");
                    choiceText1Label.setLineEndCheck(0);
                    choiceText1Label.setX(2);
                    choiceText1Label.setY(13);

                    // The button takes the wider of the name label and the fixed 80 pixel caption,
                    // for example a 36 pixel name gives an 80 pixel button.
                    if (choice1Label.getPreferredW() > choiceText1Label.getPreferredW()) {
                        choiceButton1.setPreferredW(choice1Label.getPreferredW());
                    } else {
                        choiceButton1.setPreferredW(choiceText1Label.getPreferredW());
                    }




                    JSONObject json2;
                    // Mirror of the parity rule above: choice 2 holds the distractor when
                    // correctIndex is even and the correct animal when it is odd.
                    if (correctIndex % 2 == 0) {
                        json2 = DataCache.getAnimalsJSON().getJSONArray("Animals").getJSONObject(otherIndex);
                    } else {
                        json2 = DataCache.getAnimalsJSON().getJSONArray("Animals").getJSONObject(correctIndex);
                    }

                    choice2Label = new Label(json2.getString("name_lang1"));
                    choice2Label.getStyle().setFgColor(0xffffff);
                    choice2Label.getStyle().setFont(f);
                    choice2Label.setPreferredW(f.stringWidth(choice2Label.getText()) + 6);
                    choice2Label.setPreferredH(f.getHeight() + 2);
                    choice2Label.setFocusable(false);
                    choice2Label.setX(2);
                    choice2Label.setY(1);


                    // Choice 2 sits near the right edge, at the same height as choice 1 for each
                    // screen width.
                    if (Display.getInstance().getDisplayWidth() == 320) {
                        c2.setX(230);
                        c2.setY(30 + (img.getHeight() / 2));
                    } else if (Display.getInstance().getDisplayWidth() == 360) {
                        c2.setX(260);
                        c2.setY(60 + (img.getHeight() / 2));
                    } else {
                        c2.setX(140);
                        c2.setY(60 + img.getHeight() + 13);
                    }

                    clearStyle(choice2Label);

                    choiceButton2.setPreferredH(choice2Label.getPreferredH() << 1);

                    ContentContainer choiceText2Label = new ContentContainer();
                    choiceText2Label.setWidth(choiceTextWidth);
                    choiceText2Label.setHeight(30);
                    choiceText2Label.setPreferredW(choiceTextWidth);
                    choiceText2Label.setPreferredH(30);
                    choiceText2Label.setFont1(resources.getFont("NormalFont"));
                    choiceText2Label.setFont2(resources.getFont("HindiFontL2"));
                    choiceText2Label.getStyle().setFgColor(0xffffff);
                    choiceText2Label.setContentText("{" + json2.getString("name_lang12") + "}");
                    choiceText2Label.setLineEndCheck(0);
                    choiceText2Label.setX(2);
                    choiceText2Label.setY(13);

                    if (choice2Label.getPreferredW() > choiceText2Label.getPreferredW()) {
                        choiceButton2.setPreferredW(choice2Label.getPreferredW());
                    } else {
                        choiceButton2.setPreferredW(choiceText2Label.getPreferredW());
                    }

                    // Order of addition sets the drawing order, so the label and caption are
                    // painted on top of the button.
                    c.addComponent(choiceButton1);
                    c.addComponent(choice1Label);
                    c.addComponent(choiceText1Label);

                    c2.addComponent(choiceButton2);
                    c2.addComponent(choice2Label);
                    c2.addComponent(choiceText2Label);

                    addComponent(c);
                    addComponent(c2);

                    // Focus starts on choice 1, and the chain runs choice 1, choice 2, Back, then
                    // the ad button when one exists, with matching upward and leftward links.
                    choiceButton1.requestFocus();
                    choiceButton1.setNextFocusDown(choiceButton2);
                    choiceButton1.setNextFocusRight(choiceButton2);
                    choiceButton2.setNextFocusDown(backButton);
                    backButton.setNextFocusDown(adButton);
                    if (adButton != null) {
                        adButton.setNextFocusUp(backButton);
                    }

                    backButton.setNextFocusUp(choiceButton2);
                    choiceButton2.setNextFocusUp(choiceButton1);
                    choiceButton2.setNextFocusLeft(choiceButton1);

                } else {
                    // Learning mode shows the first-language name left of the picture and two
                    // second-line captions, name_lang2 on the right and name_lang12 below the
                    // name.
                    Label animal = new Label(json.getString("name_lang1"));
                    animal.getStyle().setFgColor(0xffffff);
                    animal.getStyle().setFont(f);

                    if (Display.getInstance().getDisplayWidth() == 320) {
                        // Right-aligns the name against a quarter of the screen, for example 320 /
                        // 4 = 80 minus a 50 pixel name gives x 30.
                        animal.setX((Display.getInstance().getDisplayWidth() / 4) - f.stringWidth(animal.getText()));
                        animal.setY(30 + (img.getHeight() / 2));
                    } else if (Display.getInstance().getDisplayWidth() == 360) {
                        animal.setX((Display.getInstance().getDisplayWidth() / 4) - f.stringWidth(animal.getText()));
                        animal.setY(40 + (img.getHeight() / 2));
                    } else {
                        animal.setX(60);
                        animal.setY(60 + img.getHeight() + 10);
                    }
                    clearStyle(animal);

                    ContentContainer answerLang2Label = new ContentContainer();
                    answerLang2Label.setWidth(contentWidth - 12);
                    answerLang2Label.setHeight(30);
                    answerLang2Label.setPreferredW(contentWidth - 12);
                    answerLang2Label.setPreferredH(30);
                    answerLang2Label.setFont1(resources.getFont("NormalFont"));
                    answerLang2Label.setFont2(resources.getFont("HindiFontL2"));
                    answerLang2Label.getStyle().setFgColor(0xffffff);
                    answerLang2Label.setContentText("{" + json.getString("name_lang2") + "}");
                    answerLang2Label.setLineEndCheck(0);

                    if (Display.getInstance().getDisplayWidth() == 320) {
                        // textX was set earlier in this method, 250 for 320 pixel screens and 270
                        // for wider ones.
                        answerLang2Label.setX(textX);
                        answerLang2Label.setY(30 + (img.getHeight() / 2));
                    } else if (Display.getInstance().getDisplayWidth() == 360) {
                        answerLang2Label.setX(textX);
                        answerLang2Label.setY(40 + (img.getHeight() / 2));
                    } else {
                        answerLang2Label.setX(140);
                        answerLang2Label.setY(60 + img.getHeight() + 20);
                    }
                    clearStyle(answerLang2Label);

                    ContentContainer answerLang12Label = new ContentContainer();
                    answerLang12Label.setWidth(contentWidth - 12);
                    answerLang12Label.setHeight(30);
                    answerLang12Label.setPreferredW(contentWidth - 12);
                    answerLang12Label.setPreferredH(30);
                    answerLang12Label.setFont1(resources.getFont("NormalFont"));
                    answerLang12Label.setFont2(resources.getFont("HindiFontL2"));
                    answerLang12Label.getStyle().setFgColor(0xffffff);
                    answerLang12Label.setContentText("{" + json.getString("name_lang12") + "}");
                    answerLang12Label.setLineEndCheck(0);

                    if (Display.getInstance().getDisplayWidth() == 320) {
                        // The name_lang12 caption shares the name's x position and sits 25 pixels
                        // lower.
                        answerLang12Label.setX((Display.getInstance().getDisplayWidth() / 4) - f.stringWidth(animal.getText()));
                        answerLang12Label.setY(30 + (img.getHeight() / 2) + 25);
                    } else if (Display.getInstance().getDisplayWidth() == 360) {
                        answerLang12Label.setX((Display.getInstance().getDisplayWidth() / 4) - f.stringWidth(animal.getText()));
                        answerLang12Label.setY(40 + (img.getHeight() / 2) + 25);
                    } else {
                        answerLang12Label.setX(60);
                        answerLang12Label.setY(60 + img.getHeight() + 25);
                    }

                    clearStyle(answerLang12Label);

                    addComponent(animal);
                    addComponent(answerLang2Label);
                    addComponent(answerLang12Label);

                    // In learning mode the centre key acts on Next, because Next takes focus on
                    // every screen.
                    nextButton.requestFocus();

                }
            } catch (JSONException e) {
            }

        } catch (IOException e) {
        }
    }

    /**
     * Left position of the name_lang2 caption in learning mode; set in show() for screens wider
     * than 240 and otherwise left at 0.
     */
    private int textX = 0;
    /**
     * Fixed width of each answer caption box, which is also the smallest width of a choice button.
     */
    private int choiceTextWidth = 80;

    /**
     * Downloads the bytes at the given URL over HTTP GET and returns them, or null when the reply
     * is not 200, its length is unknown, or any step throws.
     */
    public byte[] getImageStream(String imageName) {
        HttpConnection c = null;
        DataInputStream dis = null;
        OutputStream os = null;
        try {
            // The connection is opened for reading and writing because an output stream is opened
            // on it below.
            c = (HttpConnection) Connector.open(imageName, Connector.READ_WRITE);

            c.setRequestMethod(HttpConnection.GET);

            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.setRequestProperty("User-Agent", "mPustak/1.0");

            // The output stream is opened and flushed without writing any body.
            os = c.openOutputStream();
            os.flush();

            // Any status other than 200 skips the read and reaches the final return null.
            if (c.getResponseCode() == HttpConnection.HTTP_OK) {

                dis = c.openDataInputStream();
                // The body is read only when the server gives a content length; a length of -1
                // returns null.
                int length = (int) c.getLength();

                byte[] data = null;
                if (length != -1) {
                    data = new byte[length];
                    // readFully fills the whole array or throws, so the returned array always has
                    // the full advertised length.
                    dis.readFully(data);
                    return data;
                }

            }
        } catch (Exception ex) {
            // Exceptions from opening, requesting or reading all lead to null; the finally block
            // still closes whatever was opened.
            return null;
        } finally {
            // Streams and connection are closed separately, each in its own try, so an error while
            // closing one does not stop the others from closing.
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e1) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e3) {
                }
            }
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e2) {
                }
            }
        }
        return null;

    }

    /**
     * Dispatches on the event source: Back returns to the main screen, each choice is scored and
     * advances the run, Next advances learning mode, and the ad opens its URL.
     */
    public void actionPerformed(ActionEvent evt) {

        // Leaving through Back ends the run and keeps no score.
        if (evt.getSource() == backButton) {
            ((mPustak) midlet).getMainScreen().show();
        } else if (evt.getSource() == choiceButton1) {
            // A choice is correct when its first-language label text equals answer, so the check
            // compares names and not indices.
            if (!choice1Label.getText().equals(answer)) {

                Container incorrect = new Container();
                // The incorrect dialog shows an icon, a fixed text, the correct name in a larger
                // font and a trailing text, laid out in a contentWidth by 200 area.
                incorrect.setLayout(new CoordinateLayout(contentWidth, 200));

                Image corrImage = null;
                try {
                    corrImage = Image.createImage("/INCORRECT.png");
                } catch (IOException e) {
                }
                Label corr = new Label(corrImage);
                corr.setX(0);
                corr.setY(20);
                corr.setPreferredW(contentWidth);
                corr.setAlignment(CENTER);
                incorrect.addComponent(corr);

                ContentContainer corrt = new ContentContainer();
                corrt.setWidth(contentWidth - 12);
                corrt.setHeight(30);
                corrt.setPreferredW(contentWidth - 12);
                corrt.setPreferredH(30);
                corrt.setFont1(resources.getFont("NormalFont"));
                corrt.setFont2(resources.getFont("HindiFont"));
                corrt.setContentText("{bldk lgh m&kj}");
                corrt.setX(incorrectX);
                corrt.setY(90);
                incorrect.addComponent(corrt);

                Label corrAns = new Label(answer + "");
                corrAns.getStyle().setFont(fontResources.getFont("mPustakFont20"));
                corrAns.setX(0);
                corrAns.setY(110);
                corrAns.getStyle().setBgTransparency(0);
                corrAns.setPreferredW(contentWidth);
                corrAns.setAlignment(CENTER);
                incorrect.addComponent(corrAns);

                ContentContainer gsag = new ContentContainer();
                gsag.setWidth(contentWidth - 12);
                gsag.setHeight(30);
                gsag.setPreferredW(contentWidth - 12);
                gsag.setPreferredH(30);
                gsag.setFont1(resources.getFont("NormalFont"));
                gsag.setFont2(resources.getFont("HindiFont"));
                gsag.setContentText("{gSA}");
                gsag.setX(incorrectNoX);
                gsag.setY(incorrectNoY);
                incorrect.addComponent(gsag);
                incorrect.getStyle().setBorder(Border.createRoundBorder(20, 20));
                incorrect.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
                incorrect.getStyle().setMargin(0, 0, 0, 0);
                incorrect.getSelectedStyle().setMargin(0, 0, 0, 0);
                Command ic = new Command("Continue");
                Command[] incorrectCommands = {ic};
                
                Dialog.setCommandsAsButtons(true);
                try {
                    // The 1000 ms timeout closes the feedback dialog by itself, and
                    // actionPerformed then continues.
                    Dialog.show("Incorrect Answer", incorrect, null, Dialog.TYPE_NONE, null, 1000L);
                } catch (Exception e) {
                }
            } else {
                // The score goes up before the dialog is shown, so the final dialog already
                // includes this answer.
                correctCount++;

                Container correct = new Container();
                correct.setLayout(new CoordinateLayout(contentWidth, 200));

                Image corrImage = null;
                try {
                    corrImage = Image.createImage("/CORRECT.png");
                } catch (IOException e) {
                }
                Label corr = new Label(corrImage);
                corr.setX(0);
                corr.setY(10);
                corr.setPreferredW(contentWidth);
                corr.setAlignment(CENTER);
                correct.addComponent(corr);

                ContentContainer corrt = new ContentContainer();
                corrt.setWidth(contentWidth - 12);
                corrt.setHeight(50);
                corrt.setPreferredW(contentWidth - 12);
                corrt.setPreferredH(50);
                corrt.setFont1(resources.getFont("NormalFont"));
                corrt.setFont2(resources.getFont("HindiFontL"));
                corrt.setContentText("{lgh m&kj}");
                corrt.setX(correctX);
                corrt.setY(90);
                correct.addComponent(corrt);
                correct.getStyle().setBorder(Border.createRoundBorder(20, 20));
                correct.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));

                correct.getStyle().setMargin(0, 0, 0, 0);
                correct.getSelectedStyle().setMargin(0, 0, 0, 0);

                Command c = new Command("Continue");
                Command[] goodansw = {c};
                Dialog.setCommandsAsButtons(true);
                try {
                    Dialog.show("Correct Answer!", correct, null, Dialog.TYPE_NONE, null, 1000L);
                } catch (Exception e) {
                }
            }

            // After each answer the run moves on until questionNumber reaches totalQuestions;
            // answering question 10 of 10 leads to the score instead.
            if (questionNumber < totalQuestions) {
                next();
            } else {
                // The score dialog appears only in test mode, and both modes then return to the
                // main screen.
                if (mode.equals("TEST_MODE")) {


                    Container ks = new Container();
                    ks.setLayout(new CoordinateLayout(contentWidth, 200));

                    Label s = new Label("SCORE");
                    s.getStyle().setFont(fontResources.getFont("mPustakDigital40"));
                    s.setX(0);
                    s.setY(30);
                    s.setPreferredW(contentWidth);
                    s.setAlignment(CENTER);
                    ks.addComponent(s);

                    Label sc = new Label(correctCount + " / " + totalQuestions);
                    sc.getStyle().setFont(fontResources.getFont("mPustakFont36"));
                    sc.setX(0);
                    sc.setY(90);
                    sc.setPreferredW(contentWidth);
                    sc.setAlignment(CENTER);
                    ks.addComponent(sc);

                    // Total time covers the span from the end of the Start dialog to this last
                    // answer, split into minutes and seconds as in the header.
                    elapsedTime = System.currentTimeMillis() - startTime;
                    long seconds = elapsedTime / 1000;
                    long mins = seconds / 60;
                    long remainingSeconds = seconds % 60;

                    Label timeLabel = new Label("Time: " + mins + " min " + remainingSeconds + " sec");
                    timeLabel.getStyle().setFont(fontResources.getFont("mPustakFont12"));
                    timeLabel.setX(0);
                    timeLabel.setY(timeY);
                    timeLabel.setPreferredW(contentWidth);
                    timeLabel.setAlignment(CENTER);
                    ks.addComponent(timeLabel);

                    ks.getStyle().setBorder(Border.createRoundBorder(20, 20));
                    ks.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));

                    ks.getStyle().setMargin(0, 0, 0, 0);
                    ks.getSelectedStyle().setMargin(0, 0, 0, 0);

                    Command continueTest = new Command("Continue");
                    Command[] ctcs = {continueTest};

                    Dialog.setAutoAdjustDialogSize(true);
                    Dialog.setCommandsAsButtons(true);
                    // The score and time are recorded before the modal Finished dialog opens, so
                    // they are stored even before the user presses Continue.
                    ScoreStore d = new ScoreStore();
                    d.recordScore(correctCount, elapsedTime);
                    // This dialog has no timeout, so the return to the main screen waits until the
                    // user picks Continue.
                    Dialog.show("Finished!", ks, ctcs);
                }
                ((mPustak) midlet).getMainScreen().show();
            }


        } else if (evt.getSource() == choiceButton2) {

            // Same scoring and feedback as for choice 1, checked against choice2Label.
            if (!choice2Label.getText().equals(answer)) {

                Container incorrect = new Container();
                incorrect.setLayout(new CoordinateLayout(contentWidth, 200));

                Image corrImage = null;
                try {
                    corrImage = Image.createImage("/INCORRECT.png");
                } catch (IOException e) {
                }
                Label corr = new Label(corrImage);
                corr.setX(0);
                corr.setY(20);
                corr.setPreferredW(contentWidth);
                corr.setAlignment(CENTER);
                incorrect.addComponent(corr);

                ContentContainer corrt = new ContentContainer();
                corrt.setWidth(contentWidth - 12);
                corrt.setHeight(30);
                corrt.setPreferredW(contentWidth - 12);
                corrt.setPreferredH(30);
                corrt.setFont1(resources.getFont("NormalFont"));
                corrt.setFont2(resources.getFont("HindiFont"));
                corrt.setContentText("{bldk lgh m&kj}");
                corrt.setX(incorrectX);
                corrt.setY(90);
                incorrect.addComponent(corrt);

                Label corrAns = new Label(answer + "");
                corrAns.getStyle().setFont(fontResources.getFont("mPustakFont20"));
                corrAns.setX(0);
                corrAns.setY(110);
                corrAns.getStyle().setBgTransparency(0);
                corrAns.setPreferredW(contentWidth);
                corrAns.setAlignment(CENTER);
                incorrect.addComponent(corrAns);

                ContentContainer gsag = new ContentContainer();
                gsag.setWidth(contentWidth - 12);
                gsag.setHeight(30);
                gsag.setPreferredW(contentWidth - 12);
                gsag.setPreferredH(30);
                gsag.setFont1(resources.getFont("NormalFont"));
                gsag.setFont2(resources.getFont("HindiFont"));
                gsag.setContentText("{gSA}");
                gsag.setX(incorrectNoX);
                gsag.setY(incorrectNoY);
                incorrect.addComponent(gsag);

                incorrect.getStyle().setBorder(Border.createRoundBorder(20, 20));
                incorrect.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
                incorrect.getStyle().setMargin(0, 0, 0, 0);
                incorrect.getSelectedStyle().setMargin(0, 0, 0, 0);

                Command ic = new Command("Continue");
                Command[] incorrectCommands = {ic};

                Dialog.setCommandsAsButtons(true);
                try {
                    Dialog.show("Incorrect Answer", incorrect, null, Dialog.TYPE_NONE, null, 1000L);
                } catch (Exception e) {
                }
            } else {
                correctCount++;

                Container correct = new Container();
                correct.setLayout(new CoordinateLayout(contentWidth, 200));

                Image corrImage = null;
                try {
                    corrImage = Image.createImage("/CORRECT.png");
                } catch (IOException e) {
                }
                Label corr = new Label(corrImage);
                corr.setX(0);
                corr.setY(10);
                corr.setPreferredW(contentWidth);
                corr.setAlignment(CENTER);
                correct.addComponent(corr);

                ContentContainer corrt = new ContentContainer();
                corrt.setWidth(contentWidth - 12);
                corrt.setHeight(50);
                corrt.setPreferredW(contentWidth - 12);
                corrt.setPreferredH(50);
                corrt.setFont1(resources.getFont("NormalFont"));
                corrt.setFont2(resources.getFont("HindiFontL"));
                corrt.setContentText("{lgh m&kj}");
                corrt.setX(correctX);
                corrt.setY(90);
                correct.addComponent(corrt);

                correct.getStyle().setBorder(Border.createRoundBorder(20, 20));
                correct.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
                correct.getStyle().setMargin(0, 0, 0, 0);
                correct.getSelectedStyle().setMargin(0, 0, 0, 0);
                Command c = new Command("Continue");
                Command[] goodansw = {c};

                Dialog.setCommandsAsButtons(true);
                try {
                    Dialog.show("Correct Answer!", correct, null, Dialog.TYPE_NONE, null, 1000L);
                } catch (Exception e) {
                }
            }

            // Show final score if all questions have been answered
            if (questionNumber < totalQuestions) {
                // Same rule as for choice 1: move on until totalQuestions answers have been given.
                next();
            } else {

                if (mode.equals("TEST_MODE")) {


                    // The final dialog from this branch shows its heading and time in the two-font
                    // ContentContainer form, using problemX, timeX and timeY for placement.
                    Container problems = new Container();
                    problems.setLayout(new CoordinateLayout(contentWidth, 200));

                    ContentContainer ks = new ContentContainer();
                    ks.setWidth(contentWidth - 12);
                    ks.setHeight(50);
                    ks.setPreferredW(contentWidth - 12);
                    ks.setPreferredH(50);
                    ks.setFont1(resources.getFont("NormalFont"));
                    ks.setFont2(resources.getFont("HindiFontL"));
                    ks.setContentText("{ijf.kke}");
                    ks.setX(problemX);
                    ks.setY(30);
                    problems.addComponent(ks);

                    Label sc = new Label(correctCount + " / " + totalQuestions);
                    sc.getStyle().setFont(fontResources.getFont("mPustakFont36"));
                    sc.setX(0);
                    sc.setY(90);
                    sc.setPreferredW(contentWidth);
                    sc.setAlignment(CENTER);
                    problems.addComponent(sc);

                    elapsedTime = System.currentTimeMillis() - startTime;
                    long seconds = elapsedTime / 1000;
                    long mins = seconds / 60;
                    long remainingSeconds = seconds % 60;

                    ContentContainer timeLabel = new ContentContainer();
                    timeLabel.setWidth(contentWidth - 20);
                    timeLabel.setHeight(30);
                    timeLabel.setPreferredW(contentWidth - 20);
                    timeLabel.setPreferredH(30);
                    timeLabel.setFont1(resources.getFont("NormalFont"));
                    timeLabel.setFont2(resources.getFont("HindiFontS"));
                    timeLabel.setContentText("{le;}:  " + mins + "  {ef-} " + remainingSeconds + "  {ls-}");
                    timeLabel.setX(timeX);
                    timeLabel.setY(timeY);
                    problems.addComponent(timeLabel);

                    problems.getStyle().setMargin(0, 0, 0, 0);
                    problems.getSelectedStyle().setMargin(0, 0, 0, 0);

                    Command continueTest = new Command("Continue");
                    Command[] ctcs = {continueTest};

                    problems.getStyle().setBorder(Border.createRoundBorder(20, 20));
                    problems.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
                    Dialog.setAutoAdjustDialogSize(true);
                    Dialog.setCommandsAsButtons(true);
                    // Recording happens before the modal dialog, the same as in the choice 1
                    // branch.
                    ScoreStore d = new ScoreStore();
                    d.recordScore(correctCount, elapsedTime);
                    Dialog.show("Finished!", problems, ctcs);

                }
                ((mPustak) midlet).getMainScreen().show();
            }


        } else if (evt.getSource() == nextButton) {
            // Learning mode ends after the last shuffled animal, for example with 12 animals
            // screen 12 shows order[11] and the next press returns to the main screen.
            if (questionNumber < animalCount) {
                next();
            } else {
                ((mPustak) midlet).getMainScreen().show();
            }
        } else if (evt.getSource() == adButton) {

            // A null adUrl means no ad has been seen yet in this screen's life, so the press does
            // nothing; failures of platformRequest are ignored.
            if (adUrl != null) {
                try {
                    ((mPustak) midlet).platformRequest(adUrl);

                } catch (Exception e) {
                }
            }

        } else if (evt.getSource() instanceof Button) {
            Button target = (Button) evt.getSource();
            String s = target.getText();
            if (s.equals("C")) {
                if (((TextArea) null).getText().length() > 0) {
                    ((TextArea) null).setText(((TextArea) null).getText().substring(0,
                            ((TextArea) null).getText().length() - 1));
                }
            } else if (((TextArea) null).getText().length() < 3) {
                ((TextArea) null).setText(((TextArea) null).getText() + s);
            }
        }
    }

    /**
     * Swaps in the enlarged icon when Next or Back gains focus, and leaves other components
     * unchanged.
     */
    public void focusGained(Component cmpnt) {

        try {
            if (cmpnt == nextButton) {
                nextButton.setIcon(Image.createImage("/NEXT_zoom.png"));
                nextButton.repaint();
            } else if (cmpnt == backButton) {
                backButton.setIcon(Image.createImage("/BACK_zoom.png"));
                backButton.repaint();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Restores the normal icon when Next or Back loses focus; a missing image leaves the current
     * icon in place.
     */
    public void focusLost(Component cmpnt) {

        try {
            if (cmpnt == nextButton) {
                nextButton.setIcon(Image.createImage("/NEXT.png"));
                nextButton.repaint();
            } else if (cmpnt == backButton) {
                backButton.setIcon(Image.createImage("/BACK.png"));
                backButton.repaint();
            }
        } catch (IOException e) {
        }
    }

    public void keyReleased(int keyCode) {


        // The form's own key handling runs first, so focus moves and button presses happen no
        // matter what the code below does.
        super.keyReleased(keyCode);

        try {

            // Only the digit keys 48 to 57 and the codes -8, -11, -16 and -204 get past this
            // check; every other key returns at once.
            if ((keyCode != -8) && (keyCode != -11) && (keyCode != -16) && (keyCode != -204)
                    && ((keyCode < 48) || (keyCode > 57))) {
                return;
            }
            if ((keyCode == -8) || (keyCode == -11) || (keyCode == -16) || (keyCode == -204)) {
                if (((TextArea) null).getText().length() > 0) {
                    ((TextArea) null).setText(((TextArea) null).getText().substring(0,
                            ((TextArea) null).getText().length() - 1));
                }

                ((Component) null).requestFocus();

                Timer t = new Timer();
                RetryFocusTask bt = new RetryFocusTask(this);
                t.schedule(bt, 100L);
                return;

            }

            if ((keyCode < 48) || (keyCode > 57) || (((TextArea) null).getText().length() >= 3)) {
                return;
            }
            ((TextArea) null).setText(((TextArea) null).getText() + (keyCode - 48));

            int digit = keyCode - 48;
            if ((digit < 0) || (digit > 9)) {
                return;
            }

            ((Component) null).requestFocus();

            Timer t = new Timer();
            FocusTask dt = new FocusTask(this);
            t.schedule(dt, 100L);
        } catch (Exception e) {
        }
    }
}
