/*
 * Runs an animal picture quiz screen in two modes: a learning mode that steps through every animal
 * in a shuffled order and shows its names, and TEST_MODE, which asks a fixed number of two-choice
 * questions, times them and records the score. start(String) shows the intro dialog, resets the
 * counters and the shuffle, and then calls show(String). show(String) rebuilds every component of
 * the form for the current question, including an advert banner that is either downloaded over
 * HTTP or taken from the MIDlet's ads cache. actionPerformed drives progress: answer buttons score
 * and advance through next(), the next button steps the learning sequence, and the back and finish
 * paths return to the MIDlet's main screen. Layout uses fixed pixel positions chosen from the
 * display width, with special cases for 360 and 320 pixel wide screens.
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

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * The form is its own action and focus listener for every button it creates, so the handlers tell
 * buttons apart by comparing the event source with the button fields below.
 */
public class PlayScreen extends Form implements ActionListener, FocusListener{
    /**
     * Cast to mPustak throughout for fonts, ads, the ads cache and the main screen, so the MIDlet
     * passed in must be of that type.
     */
    MIDlet midlet;

    /**
     * Created only when show() runs outside TEST_MODE; actionPerformed and the focus handlers
     * compare against it by reference.
     */
    Button nextButton;
	private Button backButton;
	private Button answerButton1;
	private Button answerButton2;
	/**
	 * One-based number of the current question; learning mode reads animalOrder[questionNumber -
	 * 1] and the test header displays it.
	 */
	private int questionNumber = 1;
	/**
	 * Number of answers after which a test finishes; it is separate from questionCount, which
	 * bounds the learning sequence.
	 */
	private int totalQuestions = 10;
	private int score = 0;
	/**
	 * Set in start() after the intro dialog closes, so reading the intro is not timed; elapsedTime
	 * keeps the final span in milliseconds for the score store.
	 */
	private long startTime = 0;
	private long elapsedTime = 0;
	/**
	 * Indexes into the Animals JSON array for the two test choices; leftIndex is also the animal
	 * that is pictured.
	 */
	private int leftIndex;
	private int rightIndex;
	private Random random;
	private Resources resources;
	private Resources fontResources;
	/**
	 * Holds two kinds of keys, both mapped to "done": pair keys such as "3-7" and bare
	 * single-index keys such as "3". A fresh table is created in each start(), so repeats are only
	 * avoided within one session.
	 */
	private Hashtable usedPairs;

	/**
	 * Click target for the ad banner, taken from element 2 of the ad vector or replaced by a
	 * fallback address when the image ad cannot be built.
	 */
	private String adUrl;
	private Image adImage;

	/**
	 * These defaults describe the smallest layout; the constructor overwrites some of them for 360
	 * and 320 pixel wide displays.
	 */
	private int containerWidth = 160;
	private int buttonWidth = 120;
	private String wallpaperPath;
    private String introText;
    private String testIntroText;
    private int infoY = 50;
    private int buttonY = 225;
    private int adY = 260;
    /**
     * Upper bound on ad image height in pixels; taller or wider ad images are scaled to exactly
     * display width by this height.
     */
    private int adHeight = 40;
    private int copyrightY = 300;
    private int timerX = 10;
    private int timerY = 150;
    private int finishedTextX = 5;
    private int incorrectTextX = 15;
    private int retryX = 75;
    private int retryY = 150;
    private int correctX = 15;

	private String mode;
	/**
	 * First-language name of the pictured animal; the answer buttons decide correctness by
	 * comparing their label text with it.
	 */
	private String answerName;

	private Label nameLabel1;
	private Label nameLabel2;
	/**
	 * Length of the Animals JSON array; it stays at 1 if reading the JSON throws.
	 */
	private int questionCount = 1;
	/**
	 * Permutation of 0..questionCount-1 that learning mode walks through; built in the constructor
	 * and shuffled in start().
	 */
	private int[] animalOrder;

    /**
     * Minimum width of each test answer button, used when the name label is narrower than the
     * second-language box.
     */
    private int infoWidth = 80;
    /**
     * Set in show() only for displays wider than 240 pixels, where it places the second-language
     * box in the learning layout.
     */
    private int rightColumnX = 0;
    
    private String[] supportedContentTypes;
    /**
     * These are static, so every instance shares them; each constructor replaces gifDecoder, and
     * each show() may replace adButton.
     */
    static GifDecoder gifDecoder;
    /**
     * True only after a GIF ad has been decoded; non-GIF ads, text ads, the fallback ad and every
     * exit back to the main screen set it to false.
     */
    static boolean gifAnimated = false;
    static Button adButton;

    /**
     * Removes the border and sets background transparency to 0 in the normal, selected and
     * unselected styles, plus the pressed style for buttons, so the component paints only its
     * content over the wallpaper in every state.
     */
    private static void clearStyle(Component cmp) {
        cmp.getStyle().setBorder(null);
        cmp.getSelectedStyle().setBorder(null);
        cmp.getUnselectedStyle().setBorder(null);
        if(cmp instanceof Button) {
            ((Button)cmp).getPressedStyle().setBorder(null);
        }

        cmp.getStyle().setBgTransparency(0);
        cmp.getSelectedStyle().setBgTransparency(0);
        cmp.getUnselectedStyle().setBgTransparency(0);
        if(cmp instanceof Button) {
            ((Button)cmp).getPressedStyle().setBgTransparency(0);
        }
    }

    /**
     * Builds the per-screen state once: random source, font resources, animal count, identity
     * order and width-dependent layout values, then starts the animation thread.
     */
    public PlayScreen(MIDlet m) {
        midlet = m;
        random = new Random();
        // Seeding from the clock gives a different shuffle and question sequence on each run.
        random.setSeed(System.currentTimeMillis());

        resources = ((mPustak)midlet).appResources;
        fontResources = ((mPustak)midlet).textResources;

        gifDecoder = new GifDecoder();
        // A null protocol asks the media manager for the content types it supports over all
        // protocols.
        supportedContentTypes = Manager.getSupportedContentTypes(null);
        // The animal count decides the size of animalOrder and the modulus for every random index,
        // so a JSON failure leaves questionCount at 1.
        try {
            JSONObject animals = DataCache.getAnimalsJSON();
            questionCount = animals.getJSONArray("Animals").length();
        } catch (JSONException e) {
        }
        // Starts as the identity order 0, 1, 2, ...; start() shuffles it before each session.
        animalOrder = new int[questionCount];
        for(int v = 0; v < questionCount; v++) {
            animalOrder[v] = v;
        }

        // The content width of the dialogs follows the display: 360 wide gives 240, 320 wide gives
        // 200, and any other width gives 160.
        if(Display.getInstance().getDisplayWidth() == 360) {
            containerWidth = 240;
        }
        else if(Display.getInstance().getDisplayWidth() == 320) {
            containerWidth = 200;
        }
        else {
            containerWidth = 160;
        }

        if(Display.getInstance().getDisplayWidth() > 240) {
            buttonWidth = 120;
        }

        if(Display.getInstance().getDisplayWidth() == 360) {
            wallpaperPath = "/wall-360x360.jpg";
            introText = "{vki.k bFks $k.;kaof\"k;h dkgh xks\"Vh 'fkdkyA vki.k ;k ijf\\ksr  ;ksX; R;k $k.;kps uko leksjhy\n" +
            "iVyko:u ufoMwu vFkok e/kys cVu nkcwu [ks//w 'kdrkA vkrk e/kys cVu nkckA}";
            testIntroText = "{vki.k bFks $k.;kaof\"k;h dkgh xks\"Vh 'fkdkyA vki.k ;k ijf\\ksr  ;ksX; R;k $k.;kps uko leksjhy\n" +
            "iVyko:u ufoMwu vFkok e/kys cVu nkcwu [ks//w 'kdrkA vkrk e/kys cVu nkckA}";
            incorrectTextX = 60;
            retryX = 105;
            correctX = 40;
            adY = 280;
            copyrightY = 340;
            adHeight = 48;
        }
        else if(Display.getInstance().getDisplayWidth() == 320) {
            wallpaperPath = "/wall-320x240.jpg";
            introText = "{vki.k bFks $k.;kaof\"k;h dkgh xks\"Vh 'fkdkyA vki.k ;k ijf\\ksr  ;ksX; R;k $k.;kps uko leksjhy " +
            "iVyko:u ufoMwu vFkok e/kys cVu nkcwu [ks//w 'kdrkA vkrk e/kys cVu nkckA}";
            testIntroText = "{vki.k bFks $k.;kaof\"k;h dkgh xks\"Vh 'fkdkyA vki.k ;k ijf\\ksr  ;ksX; R;k $k.;kps uko leksjhy " +
            "iVyko:u ufoMwu vFkok e/kys cVu nkcwu [ks//w 'kdrkA vkrk e/kys cVu nkckA}";
            infoY = 50;
            buttonY = 160;
            adY = 185;
            copyrightY = 225;
            timerY = 155;
            incorrectTextX = 40;
        }
        else {
            wallpaperPath = "/wall.jpg";
            introText = "{vki.k bFks $k.;kaof\"k;h dkgh xks\"Vh 'fkdkyA vki.k ;k ijf\\ksr  ;ksX; R;k $k.;kps uko leksjhy\n" +
            "iVyko:u ufoMwu vFkok e/kys cVu nkcwu [ks//w 'kdrkA vkrk e/kys cVu nkckA}";
            testIntroText = "{vki.k bFks $k.;kaof\"k;h dkgh xks\"Vh 'fkdkyA vki.k ;k ijf\\ksr  ;ksX; R;k $k.;kps uko leksjhy\n" +
            "iVyko:u ufoMwu vFkok e/kys cVu nkcwu [ks//w 'kdrkA vkrk e/kys cVu nkckA}";
        }

        // Each constructed screen starts its own AnimationThread with a reference to this form.
        AnimationThread animationThread = new AnimationThread(this);
        animationThread.start();
    }

    /**
     * Begins a session in the given mode. It may show a timed connecting dialog, then shows the
     * modal intro, and only after that resets the score, the pair table and the shuffle and draws
     * the first question.
     */
    public void start(String m) {
		mode = m;
		Container adBox;
		Container startScreen;
		ContentContainer adBody;
		ContentContainer introBody;

		adBox = new Container();
		// The connecting dialog appears only while the MIDlet reports that ads have not been tried
		// yet; it has no commands and closes itself after 2000 ms.
		if(!((mPustak)midlet).getAdsTried()) {
            adBox.setLayout(new CoordinateLayout(containerWidth, 100));

            adBody = new ContentContainer();
            adBody.setWidth(148);
            adBody.setHeight(30);
            adBody.setPreferredW(148);
            adBody.setPreferredH(30);
            adBody.setFont1(fontResources.getFont("NormalFont"));
            adBody.setFont2(fontResources.getFont("HindiFont"));
            adBody.setContentText(
    			"{bUVjusV o:u lEidZ}..."
            );
            adBody.setX(10);
            adBody.setY(40);
            adBox.addComponent(adBody);
            adBox.getStyle().setBorder(Border.createRoundBorder(20, 20));
            adBox.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
            adBox.getStyle().setMargin(0, 0, 0, 0);
            adBox.getSelectedStyle().setMargin(0, 0, 0, 0);
            Dialog.show("CONNECTING", adBox, null, Dialog.TYPE_NONE, null, 2000);
        }

        startScreen = new Container();
		startScreen.setLayout(new CoordinateLayout(containerWidth, 100));

		String infoText = null;
		// Any mode other than "TEST_MODE" gets the learning intro text.
		if(!mode.equals("TEST_MODE"))
			infoText = introText;
		else
			infoText = testIntroText;

		introBody = new ContentContainer();
		introBody.setWidth(containerWidth - 12);
		introBody.setHeight(185);
		introBody.setPreferredW(containerWidth - 12);
		introBody.setPreferredH(185);
		introBody.setFont1(fontResources.getFont("NormalFont"));
		introBody.setFont2(fontResources.getFont("HindiFont"));
		introBody.setContentText(
			infoText
		);
		introBody.setX(5);
		introBody.setY(3);
		startScreen.addComponent(introBody);
		startScreen.getStyle().setBorder(Border.createRoundBorder(20, 20));
		startScreen.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
		startScreen.getStyle().setMargin(0, 0, 0, 0);
		startScreen.getSelectedStyle().setMargin(0, 0, 0, 0);

	    Command[] commands = {
	    	new Command("Continue")
	    };
	    // This is a static Dialog setting, so it also affects every later dialog in the
	    // application.
	    Dialog.setCommandsAsButtons(true);

	    // The ads thread is started before the blocking Dialog.show below, so it can run while the
	    // user reads the intro.
	    AdsThread adsThread = new AdsThread(this);
	    adsThread.start();
	    // Blocks until the user presses Continue; the session state below is set only after that.
	    Dialog.show("Start!", startScreen, commands);

	    questionNumber = 1;
		score = 0;
		usedPairs = new Hashtable();

		// Each position swaps with a uniformly chosen position, and the same position may be
		// picked again later; the result is a permutation of 0..questionCount-1.
		for(int v = 0; v < questionCount; v++) {
		    int p = v;
		    int k = Math.abs(random.nextInt());
		    k = k % questionCount;
		    // The guard matters because with p equal to k the add-and-subtract swap sets the entry
		    // to 0: a becomes 2a, then 2a - 2a = 0. For p and k distinct, entries 3 and 5 go to 8
		    // and 3, then 5 and 3.
		    if(p != k) {
                // swap the two entries in place without a temporary
                animalOrder[p] = animalOrder[p] + animalOrder[k];
                animalOrder[k] = animalOrder[p] - animalOrder[k];
                animalOrder[p] = animalOrder[p] - animalOrder[k];
            }
		}

		// Timing starts here, after the intro dialog, so only answering time counts toward the
		// recorded elapsed time.
		startTime = System.currentTimeMillis();
		show(mode);
	}

	/**
	 * Advances and redraws without any bound check; callers compare questionNumber with
	 * questionCount or totalQuestions before calling.
	 */
	public void next() {
		questionNumber++;
		show(mode);
	}

	/**
	 * Overloads Form.show(): it displays the form first and then rebuilds its whole content for
	 * the current question and mode, so every call discards the previous components.
	 */
	public void show(String m) {
	    super.show();

	    // Empties nested containers before removing the form's own children, so the two answer
	    // containers of a test question lose their buttons and labels as well.
	    if(getComponentCount() > 0)
        {
            for(int i = 0; i < getComponentCount(); i++)
            {
                if(getComponentAt(i) instanceof Container)
                { 
					((Container)getComponentAt(i)).removeAll();
					getComponentAt(i).repaint();
				}
			}
		}
		removeAll();
		this.repaint();

		TextField.setReplaceMenuDefault(false);

		try {
            // CoordinateLayout sized to the display means every setX/setY below is an absolute
            // pixel position on screen.
            setLayout(
                new CoordinateLayout(
                    Display.getInstance().getDisplayWidth(),
                    Display.getInstance().getDisplayHeight()
                )
            );
            getStyle().setBorder(null);
            getStyle().setMargin(0, 0, 0, 0);
            // An IOException from any image load aborts the rest of the rebuild at the outer
            // catch, which leaves the form partly built.
            setBgImage(
                Image.createImage(wallpaperPath)
            );

            // Transparent 90-pixel spacer at y 60; it reserves the area where the animal picture
            // is drawn.
            Label spacerLabel = new Label("");
            spacerLabel.setPreferredH(90);
            spacerLabel.setX(0);
            spacerLabel.setY(60);
            clearStyle(spacerLabel);
            addComponent(spacerLabel);

            Label copyrightLabel = new Label(
                "(c) 2011 Sample Works Ltd"
            );
            copyrightLabel.getStyle().setFont(resources.getFont("mPustakFont"));
            copyrightLabel.setX(0);
            copyrightLabel.setY(copyrightY);
            copyrightLabel.setPreferredW(Display.getInstance().getDisplayWidth());
            clearStyle(copyrightLabel);
            copyrightLabel.setAlignment(Label.CENTER);
            copyrightLabel.getStyle().setFgColor(0xFFFFFF);
            addComponent(copyrightLabel);

            // The test header shows the question counter and the elapsed time. It is built once
            // per show(), so the time is a snapshot taken when the question appears.
            if(m.equals("TEST_MODE"))
            {
                ContentContainer roundText = new ContentContainer();
                roundText.setWidth(120);
                roundText.setHeight(30);
                roundText.setPreferredW(120);
                roundText.setPreferredH(30);
                roundText.setFont1(fontResources.getFont("NormalFont"));
                roundText.setFont2(fontResources.getFont("HindiFontS"));
                roundText.setContentText(
                    "{$'u} " + questionNumber + " ({dqy} " + totalQuestions + "})"
                );
                roundText.setX(0);
                roundText.setY(infoY);
                addComponent(roundText);

                // Splits elapsed milliseconds into minutes and seconds; for example 125400 ms
                // gives 125 s, then 2 min and 5 s.
                long minutes = 0;
                long seconds = 0;
                long msElapsed = System.currentTimeMillis() - startTime;
                seconds = msElapsed / 1000;
                minutes = seconds / 60;
                seconds = seconds % 60;

                ContentContainer timeText = new ContentContainer();
                timeText.setWidth(130);
                timeText.setHeight(30);
                timeText.setPreferredW(130);
                timeText.setPreferredH(30);
                timeText.setFont1(fontResources.getFont("NormalFont"));
                timeText.setFont2(fontResources.getFont("HindiFontS"));
                timeText.setContentText(
                    "{le;}:  " + minutes + "  {ef-} " + seconds + "  {ls-}"
                );
                timeText.setX(110);
                timeText.setY(infoY);
                addComponent(timeText);
            }

            // On displays 240 wide or smaller, h = 12 pushes both buttons 12 pixels down and the
            // back button sits at x 120. On a 320 wide display the back button goes to 215, and on
            // other wide displays to 240.
            int w = 0;
            int h = 12;
            if(Display.getInstance().getDisplayWidth() > 240) {
                h = 0;
                if(Display.getInstance().getDisplayWidth() == 320) {
                    w = 95;
                    rightColumnX = 250;
                }
                else {
                    w = 95 + 25;
                    rightColumnX = 270;
                }
            }

            // The next button exists only in learning mode; in a test the answer buttons advance
            // the questions.
            if(!m.equals("TEST_MODE")) {
                nextButton = new Button(" ");
                nextButton.setX(0);
                nextButton.setY(buttonY + h);
                nextButton.setPreferredW(buttonWidth);
                nextButton.setAlignment(Component.CENTER);
                clearStyle(nextButton);
                nextButton.setIcon(Image.createImage("/NEXT.png"));

                nextButton.addActionListener(this);
                nextButton.addFocusListener(this);
                addComponent(nextButton);
            }

            backButton = new Button(" ");
            backButton.setX(w + 120);
            backButton.setY(buttonY + h);
            backButton.setPreferredW(buttonWidth);
            backButton.setAlignment(Component.CENTER);
            clearStyle(backButton);
            backButton.setIcon(Image.createImage("/BACK.png"));

            backButton.addActionListener(this);
            backButton.addFocusListener(this);
            addComponent(backButton);

            // The ad vector holds the type in element 0, the image URL or text in element 1 and
            // the click URL in element 2; a null vector means no ad is drawn.
            Vector ad = ((mPustak)midlet).getAd();
            if(ad != null) {
                String adType = ad.elementAt(0).toString();
                adUrl = ad.elementAt(2).toString();
                if(adType.equals("IMG")) {

                    try {
                        // Image bytes are looked up in the MIDlet's ads cache by image URL,
                        // otherwise downloaded. Only non-null downloads are cached, so a failed
                        // fetch is tried again on the next show().
                        byte[] imageContent = new byte[0];
                        Hashtable adsCache = ((mPustak)midlet).getAdsCache();
                        if(adsCache.containsKey(ad.elementAt(1).toString())) {
                            imageContent = (byte[])adsCache.get(ad.elementAt(1).toString());
                        }
                        else {
                            imageContent = getImageStream(ad.elementAt(1).toString());
                            if(imageContent != null) {
                                adsCache.put(ad.elementAt(1).toString(), imageContent);
                            }
                        }

                        String imgPath = null;
                        // A ".GIF" suffix, in any letter case, selects the GIF decoder; other
                        // images go to Image.createImage. A null download throws in either path
                        // and ends in the catch block below.
                        if(((imgPath = ad.elementAt(1).toString()) != null) && imgPath.toUpperCase().endsWith(".GIF")) {
                            gifDecoder.read(new ByteArrayInputStream(imageContent));

                            adImage = gifDecoder.getImage();
                            gifAnimated = true;
                        }
                        else {
                            gifAnimated = false;
                            adImage = Image.createImage(imageContent, 0, imageContent.length);
                        }

                        // Scaling does not keep proportions: on a 240 wide display with adHeight
                        // 40, a 200x60 image becomes 240x40.
                        if((adImage.getHeight() > adHeight) || (adImage.getWidth() > Display.getInstance().getDisplayWidth()))
                            adImage = adImage.scaled(Display.getInstance().getDisplayWidth(), adHeight);
                        adButton = new Button(adImage);

                        adButton.setX(0);
                        adButton.setY(adY);
                        adButton.setPreferredW(Display.getInstance().getDisplayWidth());
                        adButton.setPreferredH(adHeight);
                        adButton.setAlignment(Component.CENTER);
                        adButton.getStyle().setFgColor(0xFFFFFF);
                        adButton.getSelectedStyle().setFgColor(0xFFFFFF);
                        adButton.getPressedStyle().setFgColor(0xFFFFFF);
                        adButton.getStyle().setBgTransparency(0);
                        adButton.getSelectedStyle().setBgTransparency(0);
                        adButton.getPressedStyle().setBgTransparency(0);
                        // Only the selected style gets a 1-pixel white line border, so the ad
                        // shows an outline only when it has focus.
                        adButton.getSelectedStyle().setBorder(Border.createLineBorder(1, 0xFFFFFF));
                        adButton.getStyle().setBorder(null);

                        adButton.addActionListener(this);
                        addComponent(adButton);
                    }
                    catch (Exception e) {
                        gifAnimated = false;
                        adButton = new Button("www.sampleapp.example");
                        adUrl = "http://www.sampleapp.example";

                        adButton.setX(0);
                        adButton.setY(adY);
                        adButton.setPreferredW(Display.getInstance().getDisplayWidth());
                        adButton.setPreferredH(adHeight);
                        adButton.setAlignment(Component.CENTER);
                        adButton.getStyle().setFont(resources.getFont("mPustakFont"));
                        adButton.getSelectedStyle().setFont(resources.getFont("mPustakFont"));
                        adButton.getPressedStyle().setFont(resources.getFont("mPustakFont"));
                        adButton.getStyle().setFgColor(0xFFFFFF);
                        adButton.getSelectedStyle().setFgColor(0xFFFFFF);
                        adButton.getPressedStyle().setFgColor(0xFFFFFF);
                        adButton.getStyle().setBgTransparency(0);
                        adButton.getSelectedStyle().setBgTransparency(0);
                        adButton.getPressedStyle().setBgTransparency(0);
                        adButton.getSelectedStyle().setBorder(Border.createLineBorder(1, 0xFFFFFF));
                        adButton.getStyle().setBorder(null);

                        adButton.addActionListener(this);
                        addComponent(adButton);
                    }
                }
                else if(adType.equals("TEXT")) {
                    gifAnimated = false;
                    adButton = new Button(
                        ad.elementAt(1).toString()
                    );

                    adButton.setX(0);
                    adButton.setY(adY);
                    adButton.setPreferredW(Display.getInstance().getDisplayWidth());
                    adButton.setPreferredH(adHeight);
                    adButton.setAlignment(Component.CENTER);
                    adButton.getStyle().setFont(resources.getFont("mPustakFont"));
                    adButton.getSelectedStyle().setFont(resources.getFont("mPustakFont"));
                    adButton.getPressedStyle().setFont(resources.getFont("mPustakFont"));
                    adButton.getStyle().setFgColor(0xFFFFFF);
                    adButton.getSelectedStyle().setFgColor(0xFFFFFF);
                    adButton.getPressedStyle().setFgColor(0xFFFFFF);
                    adButton.getStyle().setBgTransparency(0);
                    adButton.getSelectedStyle().setBgTransparency(0);
                    adButton.getPressedStyle().setBgTransparency(0);
                    adButton.getSelectedStyle().setBorder(Border.createLineBorder(1, 0xFFFFFF));
                    adButton.getStyle().setBorder(null);

                    adButton.addActionListener(this);
                    addComponent(adButton);
                }
            }

            if(m.equals("TEST_MODE")) {
                // pick a pair of animals that has not been asked yet, in either order
                while(true) {
                    // Keys are built as "left-right" strings; with leftIndex 3 and rightIndex 7
                    // the check looks for both "3-7" and "7-3".
                    leftIndex = Math.abs(random.nextInt());
                    leftIndex = leftIndex % questionCount;

                    rightIndex = Math.abs(random.nextInt());
                    rightIndex = rightIndex % questionCount;

                    if(!usedPairs.containsKey(leftIndex + "-" + rightIndex) &&
                        !usedPairs.containsKey(rightIndex + "-" + leftIndex))
                        break;
                }
                // Only one direction is stored, because the check above already tests both orders.
                usedPairs.put(leftIndex + "-" + rightIndex, "done");
            }

            int animalIndex = 0;
            if(m.equals("TEST_MODE")) {
                // Re-picks leftIndex until its bare index string is unused, so the same animal is
                // not pictured twice in a session. Bare keys such as "3" cannot collide with pair
                // keys, which always contain "-".
                while(true) {
                    leftIndex = Math.abs(random.nextInt());
                    leftIndex = leftIndex % questionCount;
                    if(!usedPairs.containsKey(leftIndex + ""))
                        break;
                }
                usedPairs.put(leftIndex + "", "done");

                // The two choices must differ. If the re-picked leftIndex equals rightIndex,
                // rightIndex is drawn again until they do.
                if(leftIndex == rightIndex) {
                    while(true) {
                        rightIndex = Math.abs(random.nextInt());
                        rightIndex = rightIndex % questionCount;
                        if(leftIndex != rightIndex)
                            break;
                    }
                }
                // In a test the pictured animal is leftIndex, so its first-language name becomes
                // answerName below.
                animalIndex = leftIndex;
            }
            else
            {
                // Learning mode walks the shuffled order; the next-button handler keeps
                // questionNumber within questionCount.
                animalIndex = animalOrder[questionNumber - 1];
            }

            try {
                JSONObject animals = DataCache.getAnimalsJSON();
                JSONObject animal = animals.getJSONArray("Animals").getJSONObject(animalIndex);
                Image animalImage = null;
                // The picture resource named by the animal's "img" entry is gzip-compressed and is
                // read through DecStream before Image.createImage decodes it.
                DecStream in = new DecStream(new GZIPInputStream(this.getClass().getResourceAsStream("/" + animal.getString("img"))));
                animalImage = Image.createImage(in);
                in.close();
                Label animalLabel = new Label(animalImage);
                // Centres the picture horizontally, then shifts it 3 pixels left; a 100-pixel
                // image on a 240 wide display lands at x 67. On a 320 wide display it is shifted 3
                // pixels right instead.
                animalLabel.setX((Display.getInstance().getDisplayWidth() - animalImage.getWidth()) / 2 - 3);

                if(Display.getInstance().getDisplayWidth() == 360) {
                    animalLabel.setY(105);
                }
                else if(Display.getInstance().getDisplayWidth() == 320) {
                    animalLabel.setX((Display.getInstance().getDisplayWidth() - animalImage.getWidth()) / 2 + 3);
                    animalLabel.setY(58);
                }
                else
                    animalLabel.setY(62);

                animalLabel.getStyle().setBgTransparency(0);
                addComponent(animalLabel);

                answerName = animal.getString("name_lang1");
                String answerName2 = animal.getString("name_lang2");
                Font f = resources.getFont("mPustakFont16");

                if(m.equals("TEST_MODE")) {
                    JSONObject animal2 = null;
                    // Parity of leftIndex decides where the correct animal appears. For an even
                    // index such as 4, button 1 shows the pictured animal and button 2 shows
                    // rightIndex; for an odd index such as 7, the two are swapped.
                    if(leftIndex % 2 == 0)
                        animal2 = animals.getJSONArray("Animals").getJSONObject(leftIndex);
                    else
                        animal2 = animals.getJSONArray("Animals").getJSONObject(rightIndex);

                    // Each answer container is twice the label height tall; with a 16-pixel font
                    // that gives (16 + 2) << 1 = 36 pixels.
                    Container container1 = new Container(new CoordinateLayout(Display.getInstance().getDisplayWidth(), (f.getHeight() + 2) << 1));
                    container1.setFocusable(false);
                    Container container2 = new Container(new CoordinateLayout(Display.getInstance().getDisplayWidth(), (f.getHeight() + 2) << 1));
                    container2.setFocusable(false);

                    answerButton1 = new Button(" ");
                    answerButton1.addActionListener(this);
                    answerButton1.setX(0);
                    answerButton1.setY(0);
                    answerButton1.getStyle().setBgTransparency(0);
                    answerButton1.getSelectedStyle().setBgTransparency(0);
                    answerButton1.getPressedStyle().setBgTransparency(0);
                    answerButton1.getStyle().setBorder(Border.createLineBorder(1));
                    answerButton1.getSelectedStyle().setBorder(Border.createLineBorder(3, 0xFFFFFF));
                    answerButton1.getPressedStyle().setBorder(Border.createLineBorder(1));
                    answerButton1.getStyle().setPadding(3, 3, 3, 3);

                    answerButton2 = new Button(" ");
                    answerButton2.addActionListener(this);
                    answerButton2.setX(0);
                    answerButton2.setY(0);
                    answerButton2.getStyle().setBgTransparency(0);
                    answerButton2.getSelectedStyle().setBgTransparency(0);
                    answerButton2.getPressedStyle().setBgTransparency(0);
                    answerButton2.getStyle().setBorder(Border.createLineBorder(1));
                    answerButton2.getSelectedStyle().setBorder(Border.createLineBorder(3, 0xFFFFFF));
                    answerButton2.getPressedStyle().setBorder(Border.createLineBorder(1));
                    answerButton2.getStyle().setPadding(3, 3, 3, 3);

                    nameLabel1 = new Label(
                        animal2.getString("name_lang1")
                    );
                    nameLabel1.getStyle().setFgColor(0xFFFFFF);
                    nameLabel1.getStyle().setFont(f);
                    // The label is the text width plus 6 pixels wide and the font height plus 2
                    // tall, which makes room for the button padding.
                    nameLabel1.setPreferredW(f.stringWidth(nameLabel1.getText()) + 6);
                    nameLabel1.setPreferredH(f.getHeight() + 2);
                    nameLabel1.setFocusable(false);
                    nameLabel1.setX(2);
                    nameLabel1.setY(1);

                    // The two containers sit left and right of the picture on the 320 and 360
                    // layouts, and below it on smaller displays.
                    if(Display.getInstance().getDisplayWidth() == 320) {
                        container1.setX(20);
                        container1.setY(30 + animalImage.getHeight() / 2);
                    }
                    else if(Display.getInstance().getDisplayWidth() == 360) {
                        container1.setX(10);
                        container1.setY(60 + animalImage.getHeight() / 2);
                    }
                    else {
                        container1.setX(30);
                        container1.setY(60 + animalImage.getHeight() + 13);
                    }

                    clearStyle(nameLabel1);
                    // The button is twice the label height, so one button covers both the
                    // first-language label and the second-language box stacked under it.
                    answerButton1.setPreferredH(nameLabel1.getPreferredH() << 1);

                    ContentContainer lang1Box = new ContentContainer();
                    lang1Box.setWidth(infoWidth);
                    lang1Box.setHeight(30);
                    lang1Box.setPreferredW(infoWidth);
                    lang1Box.setPreferredH(30);
                    lang1Box.setFont1(fontResources.getFont("NormalFont"));
                    lang1Box.setFont2(fontResources.getFont("HindiFontL2"));
                    lang1Box.getStyle().setFgColor(0xFFFFFF);
                    lang1Box.setContentText(
                        "{" + animal2.getString("name_lang12") + "}"
                    );
                    lang1Box.setLineEndCheck(0);
                    lang1Box.setX(2);
                    lang1Box.setY(13);

                    // Button width is the larger of the label width and infoWidth, so both texts
                    // fit inside the button outline.
                    if(nameLabel1.getPreferredW() > lang1Box.getPreferredW()) {
                        answerButton1.setPreferredW(nameLabel1.getPreferredW());
                    }
                    else {
                        answerButton1.setPreferredW(lang1Box.getPreferredW());
                    }

                    // animal3 is the complement of animal2: rightIndex when leftIndex is even and
                    // leftIndex when it is odd, so the two buttons always show the two different
                    // choices.
                    JSONObject animal3 = null;
                    if(leftIndex % 2 == 0)
                        animal3 = animals.getJSONArray("Animals").getJSONObject(rightIndex);
                    else
                        animal3 = animals.getJSONArray("Animals").getJSONObject(leftIndex);

                    nameLabel2 = new Label(
                        animal3.getString("name_lang1")
                    );
                    nameLabel2.getStyle().setFgColor(0xFFFFFF);
                    nameLabel2.getStyle().setFont(f);
                    nameLabel2.setPreferredW(f.stringWidth(nameLabel2.getText()) + 6);
                    nameLabel2.setPreferredH(f.getHeight() + 2);
                    nameLabel2.setFocusable(false);
                    nameLabel2.setX(2);
                    nameLabel2.setY(1);

                    if(Display.getInstance().getDisplayWidth() == 320) {
                        container2.setX(230);
                        container2.setY(30 + animalImage.getHeight() / 2);
                    }
                    else if(Display.getInstance().getDisplayWidth() == 360) {
                        container2.setX(260);
                        container2.setY(60 + animalImage.getHeight() / 2);
                    }
                    else {
                        container2.setX(140);
                        container2.setY(60 + animalImage.getHeight() + 13);
                    }

                    clearStyle(nameLabel2);
                    answerButton2.setPreferredH(nameLabel2.getPreferredH() << 1);

                    ContentContainer lang2Box = new ContentContainer();
                    lang2Box.setWidth(infoWidth);
                    lang2Box.setHeight(30);
                    lang2Box.setPreferredW(infoWidth);
                    lang2Box.setPreferredH(30);
                    lang2Box.setFont1(fontResources.getFont("NormalFont"));
                    lang2Box.setFont2(fontResources.getFont("HindiFontL2"));
                    lang2Box.getStyle().setFgColor(0xFFFFFF);
                    lang2Box.setContentText(
                        "{" + animal3.getString("name_lang12") + "}"
                    );
                    lang2Box.setLineEndCheck(0);
                    lang2Box.setX(2);
                    lang2Box.setY(13);

                    if(nameLabel2.getPreferredW() > lang2Box.getPreferredW()) {
                        answerButton2.setPreferredW(nameLabel2.getPreferredW());
                    }
                    else {
                        answerButton2.setPreferredW(lang2Box.getPreferredW());
                    }

                    // The button is added before its label and box, so the texts are painted over
                    // the button at the same container origin.
                    container1.addComponent(answerButton1);
                    container1.addComponent(nameLabel1);
                    container1.addComponent(lang1Box);

                    container2.addComponent(answerButton2);
                    container2.addComponent(nameLabel2);
                    container2.addComponent(lang2Box);

                    addComponent(container1);
                    addComponent(container2);

                    // CoordinateLayout gives no automatic focus order, so the chain between the
                    // answers, the back button and the ad is set by hand, starting on the first
                    // answer.
                    answerButton1.requestFocus();

                    answerButton1.setNextFocusDown(answerButton2);
                    answerButton1.setNextFocusRight(answerButton2);
                    answerButton2.setNextFocusDown(backButton);
                    backButton.setNextFocusDown(adButton);
                    if(adButton != null) {adButton.setNextFocusUp(backButton);}
                    backButton.setNextFocusUp(answerButton2);
                    answerButton2.setNextFocusUp(answerButton1);
                    answerButton2.setNextFocusLeft(answerButton1);

                    // The test layout ends here; the code below builds the learning-mode view of
                    // the same animal.
                    return;
                }

                // Learning mode shows three texts around the picture: the first-language name
                // label, the name_lang2 box and the name_lang12 box.
                Label nameLabel = new Label(
                    animal.getString("name_lang1")
                );
                nameLabel.getStyle().setFgColor(0xFFFFFF);
                nameLabel.getStyle().setFont(f);
                if(Display.getInstance().getDisplayWidth() == 320) {
                    // On wide displays the name is right-aligned against a quarter of the width; a
                    // 50-pixel name on a 320 wide display starts at 80 - 50 = 30.
                    nameLabel.setX(Display.getInstance().getDisplayWidth() / 4 - f.stringWidth(nameLabel.getText()));
                    nameLabel.setY(30 + animalImage.getHeight() / 2);
                }
                else if(Display.getInstance().getDisplayWidth() == 360) {
                    nameLabel.setX(Display.getInstance().getDisplayWidth() / 4 - f.stringWidth(nameLabel.getText()));
                    nameLabel.setY(40 + animalImage.getHeight() / 2);
                }
                else {
                    nameLabel.setX(60);
                    nameLabel.setY(60 + animalImage.getHeight() + 10);
                }

                clearStyle(nameLabel);

                // The name_lang2 box goes to the right column on wide displays and to x 140 under
                // the picture otherwise.
                ContentContainer lang2Box = new ContentContainer();
                lang2Box.setWidth(containerWidth - 12);
                lang2Box.setHeight(30);
                lang2Box.setPreferredW(containerWidth - 12);
                lang2Box.setPreferredH(30);
                lang2Box.setFont1(fontResources.getFont("NormalFont"));
                lang2Box.setFont2(fontResources.getFont("HindiFontL2"));
                lang2Box.getStyle().setFgColor(0xFFFFFF);
                lang2Box.setContentText(
                    "{" + animal.getString("name_lang2") + "}"
                );
                lang2Box.setLineEndCheck(0);
                if(Display.getInstance().getDisplayWidth() == 320) {
                    lang2Box.setX(rightColumnX);
                    lang2Box.setY(30 + animalImage.getHeight() / 2);
                }
                else if(Display.getInstance().getDisplayWidth() == 360) {
                    lang2Box.setX(rightColumnX);
                    lang2Box.setY(40 + animalImage.getHeight() / 2);
                }
                else {
                    lang2Box.setX(140);
                    lang2Box.setY(60 + animalImage.getHeight() + 20);
                }

                clearStyle(lang2Box);

                // The name_lang12 box uses the same left x as the name label and sits 25 pixels
                // lower.
                ContentContainer lang3Box = new ContentContainer();
                lang3Box.setWidth(containerWidth - 12);
                lang3Box.setHeight(30);
                lang3Box.setPreferredW(containerWidth - 12);
                lang3Box.setPreferredH(30);
                lang3Box.setFont1(fontResources.getFont("NormalFont"));
                lang3Box.setFont2(fontResources.getFont("HindiFontL2"));
                lang3Box.getStyle().setFgColor(0xFFFFFF);
                lang3Box.setContentText(
                    "{" + animal.getString("name_lang12") + "}"
                );
                lang3Box.setLineEndCheck(0);
                if(Display.getInstance().getDisplayWidth() == 320) {
                    lang3Box.setX(Display.getInstance().getDisplayWidth() / 4 - f.stringWidth(nameLabel.getText()));
                    lang3Box.setY(30 + animalImage.getHeight() / 2 + 25);
                }
                else if(Display.getInstance().getDisplayWidth() == 360) {
                    lang3Box.setX(Display.getInstance().getDisplayWidth() / 4 - f.stringWidth(nameLabel.getText()));
                    lang3Box.setY(40 + animalImage.getHeight() / 2 + 25);
                }
                else {
                    lang3Box.setX(60);
                    lang3Box.setY(60 + animalImage.getHeight() + 25);
                }

                clearStyle(lang3Box);

                addComponent(nameLabel);
                addComponent(lang2Box);
                addComponent(lang3Box);

                // Learning mode starts focus on the next button so a single select press advances.
                nextButton.requestFocus();
            }
            catch (JSONException e) {}
        }
        catch (IOException e) {}
	}

	/**
	 * Fetches the body of an HTTP GET as a byte array. It returns null when the response is not
	 * 200, when the server sends no length, or when any step throws, and it closes the stream,
	 * output and connection in every case.
	 */
	public byte[] getImageStream(String url) {
		HttpConnection conn = null;
        DataInputStream input = null;
        OutputStream out = null;

		try {
            int rc;

            // The connection is opened read-write and its output stream is opened and flushed
            // before the response code is read.
            conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
            conn.setRequestMethod(HttpConnection.GET);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "mPustak/1.0");

            out = conn.openOutputStream();
            out.flush();

            // Asking for the response code sends the request; a code other than 200 is thrown and
            // caught below, which gives null.
            rc = conn.getResponseCode();

            if(rc != HttpConnection.HTTP_OK)
                throw new IOException("HTTP response code: " + rc);

            input = conn.openDataInputStream();

            // getLength() returns -1 when the response has no Content-Length, and in that case the
            // method returns null without reading.
            int contentLength = (int)conn.getLength();

            if(contentLength!=-1) {
                try {
                    // readFully reads exactly contentLength bytes; a short body or an allocation
                    // failure falls through to the final return null.
                    byte[] raw = new byte[contentLength];
                    input.readFully(raw);
                    return raw;
                }
                catch(Exception e) {}
            }
            else {
                return null;
            }
        }
        catch (Exception e) {}
        finally {
            try {
                if(input != null) {input.close();}
            }
            catch(Exception e) {}
            try {
                if(out != null) {out.close();}
            }
            catch(Exception e) {}
            try {
                if(conn!=null) {conn.close();}
            }
            catch(Exception e) {}
        }
        return null;
	}

	/**
	 * Dispatches on the event source by reference. Back, next and ad clicks return early; only the
	 * two answer buttons reach the result dialogs and the question counter at the end.
	 */
	public void actionPerformed(ActionEvent e) {
	    String result = null;
	    String timePrefix = null;

	    // Leaving the screen switches GIF animation off and returns to the MIDlet's main screen.
	    if(e.getSource() == backButton) {
            gifAnimated = false;
	        ((mPustak)midlet).getMainScreen().show();
	        return;
        }
	    else if (e.getSource() == answerButton1) {
            // Each answer button also chooses the time prefix that the finish dialog shows, which
            // is why timePrefix is set here.
            timePrefix = "{os//}:  ";
            // Correctness is a plain string comparison between the button's displayed
            // first-language name and the pictured animal's name.
            if(nameLabel1.getText().equals(answerName)) {
                result = "Correct";
            }
            else {
                result = "Incorrect";
            }
        }
        else if (e.getSource() == answerButton2) {
            timePrefix = "{le;}:  ";
            if(nameLabel2.getText().equals(answerName)) {
                result = "Correct";
            }
            else {
                result = "Incorrect";
            }
        }
        else if (e.getSource() == nextButton) {

        	// Learning mode steps until every animal has been shown; with 30 animals, pressing
        	// next on question 30 returns to the main screen.
        	if(questionNumber < questionCount) {
				next();
	        }
            else {
                gifAnimated = false;
                ((mPustak)midlet).getMainScreen().show();
            }

			return;
        }
        else if (e.getSource() == adButton) {
            // Opens the ad's URL through the platform; any exception is ignored and the screen
            // stays as it is.
            if(adUrl != null) {
                try {
                    ((mPustak)midlet).platformRequest(adUrl);
                    return;
                }
                catch (Exception ex) {
                }
            }
            return;
        }
        else if (e.getSource() instanceof Button) {
            // score entry field is not attached on this screen
            TextArea gameScoreArea = null;
            Button button = (Button)e.getSource();
            String num = button.getText();
            if(num.equals("C")) {
                if(gameScoreArea.getText().length() > 0)  gameScoreArea.setText(gameScoreArea.getText().substring(0, gameScoreArea.getText().length() - 1));
            }
            else {
                if(gameScoreArea.getText().length() < 3) gameScoreArea.setText(gameScoreArea.getText() + num);
            }
            return;
        }
        // Only the answer-button branches reach this point, and they always set result.
        if(result.equals("Incorrect")) {
            Container c = new Container();
            c.setLayout(new CoordinateLayout(containerWidth, 200));

            Image img = null;
            try {
                img = Image.createImage("/INCORRECT.png");
            }
            catch (IOException ex) {
            }
            Label iconLabel = new Label(img);
            iconLabel.setX(0);
            iconLabel.setY(20);
            iconLabel.setPreferredW(containerWidth);
            iconLabel.setAlignment(Component.CENTER);
            c.addComponent(iconLabel);

        	ContentContainer messageBox = new ContentContainer();
        	messageBox.setWidth(containerWidth - 12);
        	messageBox.setHeight(30);
        	messageBox.setPreferredW(containerWidth - 12);
        	messageBox.setPreferredH(30);
        	messageBox.setFont1(fontResources.getFont("NormalFont"));
        	messageBox.setFont2(fontResources.getFont("HindiFontL2"));
        	messageBox.setContentText(
    			"{;p [kj m&kj}"
        	);
			messageBox.setX(incorrectTextX);
			messageBox.setY(90);
			c.addComponent(messageBox);

            Label nameLabel = new Label("" + answerName);
            nameLabel.getStyle().setFont(resources.getFont("mPustakFont20"));
            nameLabel.setX(0);
            nameLabel.setY(110);
            nameLabel.getStyle().setBgTransparency(0);
            nameLabel.setPreferredW(containerWidth);
            nameLabel.setAlignment(Component.CENTER);
            c.addComponent(nameLabel);

            ContentContainer retryBox = new ContentContainer();
            retryBox.setWidth(containerWidth - 12);
            retryBox.setHeight(30);
            retryBox.setPreferredW(containerWidth - 12);
            retryBox.setPreferredH(30);
            retryBox.setFont1(fontResources.getFont("NormalFont"));
            retryBox.setFont2(fontResources.getFont("HindiFontL2"));
            retryBox.setContentText(
                "{vkgsA}"
            );
            retryBox.setX(retryX);
            retryBox.setY(retryY);
            c.addComponent(retryBox);

            c.getStyle().setBorder(Border.createRoundBorder(20, 20));
            c.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
            c.getStyle().setMargin(0, 0, 0, 0);
            c.getSelectedStyle().setMargin(0, 0, 0, 0);

            Command[] commands = {
            	new Command("Continue")
            };

            // Both result dialogs use TYPE_NONE with a 1000 ms timeout, so they close themselves
            // and play continues without a key press.
            Dialog.setCommandsAsButtons(true);
            try {
            Dialog.show("Incorrect Answer", c, null, Dialog.TYPE_NONE, null, 1000);
            }
            catch (Exception ex) {
            }
        }
        else {
            // The score goes up only for a correct answer; an incorrect answer also shows the
            // correct name under the message.
            score++;
            Container c = new Container();
            c.setLayout(new CoordinateLayout(containerWidth, 200));

            Image img = null;
            try {
                img = Image.createImage("/CORRECT.png");
            }
            catch (IOException ex) {
            }
            Label iconLabel = new Label(img);
            iconLabel.setX(0);
            iconLabel.setY(10);
            iconLabel.setPreferredW(containerWidth);
            iconLabel.setAlignment(Component.CENTER);
            c.addComponent(iconLabel);

        	ContentContainer messageBox = new ContentContainer();
        	messageBox.setWidth(containerWidth - 12);
        	messageBox.setHeight(50);
        	messageBox.setPreferredW(containerWidth - 12);
        	messageBox.setPreferredH(50);
        	messageBox.setFont1(fontResources.getFont("NormalFont"));
        	messageBox.setFont2(fontResources.getFont("HindiFontL2"));
        	messageBox.setContentText(
    			"{cjkscj m&kj}"
        	);
			messageBox.setX(correctX);
			messageBox.setY(90);
			c.addComponent(messageBox);

            c.getStyle().setBorder(Border.createRoundBorder(20, 20));
            c.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
            c.getStyle().setMargin(0, 0, 0, 0);
            c.getSelectedStyle().setMargin(0, 0, 0, 0);

            Command[] commands = {
            	new Command("Continue")
            };

            Dialog.setCommandsAsButtons(true);
            try {
                Dialog.show("Correct Answer!", c, null, Dialog.TYPE_NONE, null, 1000);
            }
            catch (Exception ex) {
            }
        }

        // Tests last totalQuestions answers; with 10, answering question 10 leads to the finish
        // dialog instead of next().
        if(questionNumber < totalQuestions) {
        	next();
        }
        else {
        	if(mode.equals("TEST_MODE")) {
                Container c = new Container();
                c.setLayout(new CoordinateLayout(containerWidth, 200));

                ContentContainer messageBox = new ContentContainer();
                messageBox.setWidth(containerWidth - 12);
                messageBox.setHeight(50);
                messageBox.setPreferredW(containerWidth - 12);
                messageBox.setPreferredH(50);
                messageBox.setFont1(fontResources.getFont("NormalFont"));
                messageBox.setFont2(fontResources.getFont("HindiFontL"));
                messageBox.setContentText(
                    "{ijf.kke}"
                );
                messageBox.setX(finishedTextX);
                messageBox.setY(30);
                c.addComponent(messageBox);

                Label scoreLabel = new Label(
                    "" + score + " / " + totalQuestions + ""
                );
                scoreLabel.getStyle().setFont(resources.getFont("mPustakFont36"));
                scoreLabel.setX(0);
                scoreLabel.setY(90);
                scoreLabel.setPreferredW(containerWidth);
                scoreLabel.setAlignment(Component.CENTER);
                c.addComponent(scoreLabel);

                // Elapsed time runs from the start() timestamp to this last answer and is stored
                // in elapsedTime for the score store.
                long msElapsed = System.currentTimeMillis() - startTime;
                long seconds = msElapsed / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;
                elapsedTime = msElapsed;

                ContentContainer timeBox = new ContentContainer();
                timeBox.setWidth(containerWidth - 20);
                timeBox.setHeight(30);
                timeBox.setPreferredW(containerWidth - 20);
                timeBox.setPreferredH(30);
                timeBox.setFont1(fontResources.getFont("NormalFont"));
                timeBox.setFont2(fontResources.getFont("HindiFontS"));
                timeBox.setContentText(
                    timePrefix + minutes + "  {ef-} " + seconds + "  {ls-}"
                );
                timeBox.setX(timerX);
                timeBox.setY(timerY);
                c.addComponent(timeBox);

                c.getStyle().setBorder(Border.createRoundBorder(20, 20));
                c.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
                c.getStyle().setMargin(0, 0, 0, 0);
                c.getSelectedStyle().setMargin(0, 0, 0, 0);

                Command[] commands = {
                	new Command("Continue")
                };

                // Auto-sizing and commands-as-buttons are static Dialog settings and stay in force
                // for later dialogs.
                Dialog.setAutoAdjustDialogSize(true);
                Dialog.setCommandsAsButtons(true);

                // The score and elapsed milliseconds are stored before the blocking dialog, so
                // they are kept even before the user presses Continue.
                ScoreStore data = new ScoreStore();
                data.recordScore(score, elapsedTime);

                // Blocks until Continue is pressed, then control returns to the main screen.
                Dialog.show("Finished!", c, commands);
                if(e.getSource() == answerButton1 && nextButton != null) {
                    nextButton.repaint();
                }
        	}

            // Every finish, test or not, switches GIF animation off and returns to the main
            // screen.
            gifAnimated = false;
			((mPustak)midlet).getMainScreen().show();
        }
	}

	/**
	 * Swaps the next and back icons for their enlarged variants while focused; focusLost restores
	 * the normal icons, and a failed image load leaves the current icon in place.
	 */
	public void focusGained(Component c) {
        try {
            if (c == nextButton) {
                nextButton.setIcon(Image.createImage("/NEXT_zoom.png"));
                nextButton.repaint();
            }
            else if(c == backButton) {
                backButton.setIcon(Image.createImage("/BACK_zoom.png"));
                backButton.repaint();
            }
        }
        catch (IOException e) {}
    }

    public void focusLost(Component c) {
        try {
            if (c == nextButton) {
                nextButton.setIcon(Image.createImage("/NEXT.png"));
                nextButton.repaint();
            }
            else if(c == backButton) {
                backButton.setIcon(Image.createImage("/BACK.png"));
                backButton.repaint();
            }
        }
        catch (IOException e) {}
    }

    /**
     * The default Form key handling runs first; the rest of the method is wrapped in a catch-all,
     * so it never propagates an exception.
     */
    public void keyReleased(int key) {
        super.keyReleased(key);

        try {
            // score entry field is not attached on this screen
            TextArea gameScoreArea = null;
            if(key == -8 || key == -11 || key == -16 || key == -204 || (key >= 48 && key <= 57)) {
                if(key == -8 || key == -11 || key == -16 || key == -204) {
                    if(gameScoreArea.getText().length() > 0)  gameScoreArea.setText(gameScoreArea.getText().substring(0, gameScoreArea.getText().length() - 1));
                    backButton.requestFocus();
                    new Timer().schedule(new FocusTask(this), 100);
                    return;
                }
                else if(key >= 48 && key <= 57) {
                    if(gameScoreArea.getText().length() < 3) {
                        gameScoreArea.setText(gameScoreArea.getText() + (key - 48));
                        int i = key - 48;
                        if(i >= 0 && i <= 9) {
                            backButton.requestFocus();
                            new Timer().schedule(new FocusTask(this), 100);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
        }
    }
}
