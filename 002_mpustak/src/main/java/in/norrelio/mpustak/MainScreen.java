/*
 * Builds the app's main menu as a full-screen LWUIT form and handles what each menu choice does.
 * The constructor picks a wallpaper and layout sizes from the display width, then stacks icon-only
 * buttons over that wallpaper. One listener handles both actions and focus changes for every
 * button. Actions either end the MIDlet, hand control to the play screen, or open a modal dialog
 * for scores, about, help or feedback. The feedback dialog blocks until it is dismissed; any text
 * entered is then posted over HTTP. Focus changes swap each button's icon between its normal and
 * "_zoom" image.
 */
package in.norrelio.mpustak;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.CoordinateLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.table.TableLayout;
import com.sun.lwuit.util.Resources;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

/**
 * Registers itself as both the action and focus listener of its own buttons, so each handler tells
 * buttons apart by comparing identity against the button fields.
 */
public class MainScreen extends Form implements ActionListener, FocusListener {

    /**
     * Kept as the general MIDlet type; it is cast to the application class whenever resources or
     * the play screen are needed, and is used directly to end the application.
     */
    private MIDlet midlet;
    /**
     * Every button is created by the constructor, so the handlers can compare event sources
     * against these fields by identity.
     */
    private Button scoresButton,learnButton,testButton,helpButton,feedbackButton,exitButton,aboutButton;
    /**
     * Both bundles are read from the MIDlet during construction: fonts for plain labels come from
     * appResources, and the paired fonts for ContentContainer text come from textResources.
     */
    private Resources appResources, textResources;
    /**
     * Help dialog body chosen by the constructor to match the screen resolution; it is used as is,
     * with no further processing.
     */
    private String helpText;
    /**
     * Holds the feedback text area from the most recently opened feedback dialog, so its text can
     * be read after that dialog closes.
     */
    private TextArea temp;
    /**
     * Classpath path of the wallpaper image, set from the display width before the image is
     * loaded.
     */
    private String wallPath;
    /**
     * Width that all the popup dialogs size their content against: 240 on 360-wide displays, 200
     * on 320-wide displays and 160 otherwise.
     */
    private int wallWidth = 160;
    /**
     * Height of the empty spacer above the first button; only the 360 and 320 widths change it
     * from 60.
     */
    private int labelY = 60;
    /**
     * Vertical offset of the score table inside the scores dialog; every branch of the constructor
     * leaves it at 30.
     */
    private int tableY = 30;
    
    /**
     * Clears margins, borders and background opacity in the normal, selected and unselected
     * styles, so the component draws only its content over the form's wallpaper. If a single style
     * were left out, a border or background could appear when focus moves onto or off the
     * component.
     */
    private static void clearStyles(Component c) {
        
        c.getStyle().setMargin(0,0,0,0);
        c.getSelectedStyle().setMargin(0,0,0,0);
        c.getUnselectedStyle().setMargin(0,0,0,0);
        
        c.getStyle().setBorder(null);
        c.getSelectedStyle().setBorder(null);
        c.getUnselectedStyle().setBorder(null);
        // Buttons have a fourth, pressed, style that Component does not expose, so it is cleared
        // through a cast; otherwise a border would flash while a button is being pressed.
        if(c instanceof Button) {
            ((Button) c).getPressedStyle().setBorder(null);
        }
        
        // A transparency of 0 makes the background fully see-through, so the wallpaper shows
        // behind each button icon.
        c.getStyle().setBgTransparency(0);
        c.getSelectedStyle().setBgTransparency(0);
        c.getUnselectedStyle().setBgTransparency(0);
        if(c instanceof Button) {
            ((Button) c).getPressedStyle().setBgTransparency(0);
        }
    }
    
    /**
     * Expects the argument to be the application's own MIDlet class, because the resource bundles
     * are read through a cast to it. The layout is chosen by exact display width: 360 and 320 get
     * dedicated wallpapers and sizes, and any other width gets the 240x320 defaults. The form is
     * filled top to bottom with a spacer, the learn, test and scores buttons, a row holding help
     * and about, the feedback and exit buttons, then a logo and a text line.
     */
    public MainScreen(MIDlet midlet) {
        
        this.midlet = midlet;
        
        appResources = ((mPustak)midlet).appResources;
        textResources = ((mPustak)midlet).textResources;
        
        // The same width-based choice is made again inside the try block below; for a 320-wide
        // display this first assignment gives 160 and is later replaced with 200.
        if(Display.getInstance().getDisplayWidth() == 360) {
            wallWidth = 240;
        }
        else {
            wallWidth = 160;
        }

        // All image loads share this one handler. If any button icon is missing, the remaining
        // components are never added and an error dialog is shown instead.
        try {
            setLayout(new BoxLayout(BoxLayout.Y_AXIS));

            // Exact width comparisons: for example, a 352-pixel-wide display matches neither
            // branch and falls back to the 240x320 wallpaper with labelY 60 and wallWidth 160.
            if(Display.getInstance().getDisplayWidth() == 360) {
                wallPath = "/wallmain_360x360.jpg";
                wallWidth = 240;
                tableY = 30;
                labelY = 80;
                helpText = "{vki.k bFks $k.;kaof\"k;h dkgh xks\"Vh 'fkdkyA vki.k ;k ijf\\ksr  ;ksX; R;k $k.;kps uko leksjhy\niVyko:u ufoMwu vFkok e/kys cVu nkcwu [ks//w 'kdrkA vkrk e/kys cVu nkckA}";
            }
            else if(Display.getInstance().getDisplayWidth() == 320) {
                wallPath = "/wallmain_320x240.jpg";
                labelY = 45;
                wallWidth = 200;
                tableY = 30;
                helpText = "{vki.k bFks $k.;kaof\"k;h dkgh xks\"Vh 'fkdkyA vki.k ;k ijf\\ksr  ;ksX; R;k $k.;kps uko leksjhy iVyko:u ufoMwu vFkok e/kys cVu nkcwu [ks//w 'kdrkA vkrk e/kys cVu nkckA}";
            }
            else {
                wallPath = "/wallmain_240x320.jpg";
                helpText = "{vki.k bFks $k.;kaof\"k;h dkgh xks\"Vh 'fkdkyA vki.k ;k ijf\\ksr  ;ksX; R;k $k.;kps uko leksjhy\niVyko:u ufoMwu vFkok e/kys cVu nkcwu [ks//w 'kdrkA vkrk e/kys cVu nkckA}";
            }
            // Loaded from the MIDlet's jar by absolute path. An IOException here skips every
            // button.
            Image wallImage = Image.createImage(wallPath);
            setBgImage(wallImage);
            
            //Empty space above the buttons
            Label labelSpace = new Label("");
            // Only the preferred height matters here; with the vertical BoxLayout, this pushes the
            // first button down so it clears the top part of the wallpaper.
            labelSpace.setPreferredH(labelY);
            clearStyles(labelSpace);
            addComponent(labelSpace);
            
            //Mode buttons
            learnButton = new Button(" ");
            // Each button is identified to the user only by its icon. The handlers later replace
            // that icon on focus changes, so the initial image must match the one restored in
            // focusLost.
            learnButton.setAlignment(Component.CENTER);
            learnButton.setIcon(Image.createImage("/LEARN.png"));

            // Both listeners are needed: the focus listener drives the zoomed-icon effect, and the
            // action listener dispatches the menu choice.
            learnButton.addFocusListener(this);
            learnButton.addActionListener(this);
            clearStyles(learnButton);
            addComponent(learnButton);
            
            testButton = new Button(" ");
            testButton.setAlignment(Component.CENTER);
            testButton.setIcon(Image.createImage("/TEST.png"));
            testButton.addFocusListener(this);
            testButton.addActionListener(this);
            clearStyles(testButton);
            addComponent(testButton);
            
            scoresButton = new Button(" ");
            scoresButton.setAlignment(Component.CENTER);
            scoresButton.setIcon(Image.createImage("/SCORES.png"));
            scoresButton.addFocusListener(this);
            scoresButton.addActionListener(this);
            clearStyles(scoresButton);
            addComponent(scoresButton);
                
            //Help and about buttons share one row
            Container bottomRow = new Container();
            // A horizontal box inside the vertical form, so help and about sit next to each other
            // instead of being stacked.
            bottomRow.setLayout(new BoxLayout(BoxLayout.X_AXIS));
            // The row is given the full display width and a fixed 25-pixel height; its own margin
            // is zeroed directly, because clearStyles is not applied to the container.
            bottomRow.setPreferredW(Display.getInstance().getDisplayWidth());
            bottomRow.setPreferredH(25);
            bottomRow.getStyle().setMargin(0,0,0,0);
            
            //help button
            helpButton = new Button(" ");
            helpButton.setAlignment(Component.CENTER);
            helpButton.setIcon(Image.createImage("/HELP.png"));
            helpButton.addFocusListener(this);
            helpButton.addActionListener(this);
            // Each of the two row buttons asks for half the display width, for example 180 of 360,
            // so together they fill the row.
            helpButton.setPreferredW(Display.getInstance().getDisplayWidth()/2);
            clearStyles(helpButton);
            bottomRow.addComponent(helpButton);
            
            aboutButton = new Button(" ");
            aboutButton.setAlignment(Component.CENTER);
            aboutButton.setIcon(Image.createImage("/ABOUT.png"));
            aboutButton.addFocusListener(this);
            aboutButton.addActionListener(this);
            aboutButton.setPreferredW(Display.getInstance().getDisplayWidth()/2);
            clearStyles(aboutButton);
            bottomRow.addComponent(aboutButton);
            
            addComponent(bottomRow);
            
            // Added after the bottom row, so keyboard focus moving down goes learn, test, scores,
            // help/about, feedback, exit.
            feedbackButton = new Button(" ");
            feedbackButton.setAlignment(Component.CENTER);
            feedbackButton.setIcon(Image.createImage("/FEEDBACK.png"));
            feedbackButton.addFocusListener(this);
            feedbackButton.addActionListener(this);
            clearStyles(feedbackButton);
            addComponent(feedbackButton);
            
            // Registers the same two listeners as the other buttons, only in the opposite order.
            exitButton = new Button(" ");
            exitButton.setAlignment(Component.CENTER);
            exitButton.setIcon(Image.createImage("/EXITMAIN.png"));
            exitButton.addActionListener(this);
            exitButton.addFocusListener(this);
            clearStyles(exitButton);
            addComponent(exitButton);
            
            //Logo area
            try {
                // The logo has its own try block, so a missing logo image only drops the logo,
                // while the label below it is still added.
                Image hazelImage = Image.createImage("/NorreLio.png");
                Label labelHazel = new Label(hazelImage);
                labelHazel.getStyle().setBorder(null);
                labelHazel.getStyle().setMargin(0,0,0,0);
                labelHazel.setAlignment(Component.CENTER);
                clearStyles(labelHazel);
                addComponent(labelHazel);
            }
            catch(IOException e) {

            }

            // Uses a font from appResources and a white foreground so the text stands out against
            // the wallpaper; clearStyles removes any background behind it.
            Label labelCopyright = new Label("(c) 2011 Bluefinch Software");
            labelCopyright.getStyle().setFont(appResources.getFont("mPustakFont"));
            clearStyles(labelCopyright);
            labelCopyright.setAlignment(Component.CENTER);
            labelCopyright.getStyle().setFgColor(0xffffff);
            addComponent(labelCopyright);
        }
        catch (IOException iOException) {
            // Shows a modal error dialog; the form keeps whatever components were added before the
            // failing image load.
            Dialog.show("Exception", "Exception occured.", "OK", "Cancel");
        }
    }
    
    /**
     * Dispatches on the identity of the event source. Exit ends the app and learn or test hand
     * over to the play screen with a mode string. Scores, about and help build a Container with
     * absolute positions and show it in a modal dialog with one Continue command. Feedback also
     * shows a modal dialog, and after it closes may post the entered text. An event from any other
     * source falls through every branch and does nothing.
     */
    public void actionPerformed(ActionEvent evt) {
        
        if(evt.getSource() == exitButton) {
            // notifyDestroyed tells the MIDP runtime that the MIDlet has finished, without calling
            // destroyApp first.
            midlet.notifyDestroyed();
        }
        
        else if(evt.getSource() == learnButton) {
            ((mPustak)midlet).getPlayScreen().start("LEARN_MODE");
        }

        else if(evt.getSource() == testButton) {
            ((mPustak)midlet).getPlayScreen().start("TEST_MODE");
        }
        else if(evt.getSource() == scoresButton) {
            {
                // Four vectors that are read back at the same index i below, so they act as
                // parallel lists in which index i of each belongs to the same stored result.
                Vector vScores = new Vector();
                Vector vTimes = new Vector();
                Vector vMonths = new Vector();
                Vector vDays = new Vector();
                
                // Passed to loadResults to fill its fifth parameter, but never read in this
                // method.
                Vector not_used = new Vector();
                ScoreStore ob = new ScoreStore();
                // A new ScoreStore is created for each click, so the dialog always shows whatever
                // is stored at the moment the button is pressed.
                ob.loadResults(vScores, vTimes, vMonths, vDays, not_used);
                
                Container cScore = new Container();
                // CoordinateLayout places children at their own setX/setY values, scaled to a
                // 100-high area that is wallWidth-10 wide, for example 230 on a 360-wide display.
                cScore.setLayout(new CoordinateLayout(wallWidth-10, 100));
                
                // With no stored results, the dialog shows only a single message in place of the
                // title and table.
                if(vScores.size() > 0) {
                    ContentContainer title = new ContentContainer();
                    title.setWidth(wallWidth-10);
                    title.setHeight(30);
                    title.setPreferredW(wallWidth-10);
                    title.setPreferredH(30);
                    title.setFont1(textResources.getFont("NormalFont"));
                    title.setFont2(textResources.getFont("HindiFontL2"));
                    
                    // Braces in content text appear to mark runs drawn with the second font; the
                    // same pattern appears in every ContentContainer string here.
                    title.setContentText("{ekxhy 5 ijf.kke}");
                    
                    title.setX(15);
                    title.setY(10);
                    title.getStyle().setFgColor(0x00);
                    cScore.addComponent(title);
                
                    Container tab = new Container();
                    // Six rows by three columns: one header row and room for five result rows,
                    // each filled with score, time and date cells in that order.
                    tab.setLayout(new TableLayout(6, 3));
                    tab.getStyle().setPadding(0,0,0,0);
                    tab.getStyle().setMargin(0,0,0,0);
                    
                    // The three header cells are added first so they fill row one. Each gets fixed
                    // width and height through both the set and setPreferred calls.
                    ContentContainer text = new ContentContainer();
                    text.setWidth(40);
                    text.setHeight(30);
                    text.setPreferredW(40);
                    text.setPreferredH(30);
                    text.setFont1(textResources.getFont("NormalFont"));
                    text.setFont2(textResources.getFont("HindiFontS2"));
                    text.getStyle().setBgTransparency(0);
                    text.setContentText("{vad}");
                    text.setX(10);
                    text.setY(0);
                    tab.addComponent(text);
                    
                    ContentContainer text1 = new ContentContainer();
                    text1.setWidth(50);
                    text1.setHeight(30);
                    text1.setPreferredW(50);
                    text1.setPreferredH(30);
                    text1.setFont1(textResources.getFont("NormalFont"));
                    text1.setFont2(textResources.getFont("HindiFontS2"));
                    text1.getStyle().setBgTransparency(0);
                    text1.setContentText("{os//}");
                    text1.setX(10);
                    text1.setY(0);
                    tab.addComponent(text1);
                    
                    ContentContainer text2 = new ContentContainer();
                    text2.setWidth(50);
                    text2.setHeight(30);
                    text2.setPreferredW(50);
                    text2.setPreferredH(30);
                    text2.setFont1(textResources.getFont("NormalFont"));
                    text2.setFont2(textResources.getFont("HindiFontS2"));
                    text2.setContentText("{rkjh[k}");
                    text2.setX(5);
                    text2.setY(0);
                    tab.addComponent(text2);
                    
                    //newest score first
                    int fillNum = vScores.size() - 1;
                    for(int i=fillNum; i < 5 && i >= 0; i--) {
                        // First column, for example a stored score of 7 displays as "7 / 10".
                        tab.addComponent(new Label(vScores.elementAt(i) + " / 10"));

                        ContentContainer subCon = new ContentContainer();
                        subCon.setWidth(60);
                        subCon.setHeight(30);
                        subCon.setPreferredW(60);
                        subCon.setPreferredH(30);
                        subCon.setFont1(textResources.getFont("NormalFont"));
                        subCon.setFont2(textResources.getFont("HindiFontS2"));
                        subCon.setX(0);
                        subCon.setY(0);
                        String minutes, seconds;
                        // The stored time is expected to look like "2 m 35 s". Here indexOf(" m")
                        // is 1, so minutes is "2"; indexOf("m ")+2 is 4 and indexOf(" s") is 6, so
                        // seconds is "35". If either marker is absent, indexOf returns -1 and
                        // substring throws.
                        String s = vTimes.elementAt(i).toString();
                        minutes = s.substring(0, s.indexOf(" m"));
                        seconds = s.substring(s.indexOf("m ")+2, s.indexOf(" s"));
                        // Minutes and seconds are placed inside braces alongside encoded unit
                        // strings, so the whole cell is drawn in the second font.
                        subCon.setContentText("{"+minutes+" ef- "+seconds+"ls-}");
                        subCon.setLineEndCheck(10);
                        tab.addComponent(subCon);
                        
                        ContentContainer temp = new ContentContainer();
                        temp.setWidth(50);
                        temp.setHeight(30);
                        temp.setPreferredW(50);
                        temp.setPreferredH(30);
                        temp.setFont1(textResources.getFont("NormalFont"));
                        temp.setFont2(textResources.getFont("HindiFontS2"));
                        temp.setX(0);
                        temp.setY(0);
                        // Converts an English three-letter month abbreviation into an encoded
                        // string for the second font. Any value not in the list, such as "june",
                        // is shown unchanged.
                        String month = vMonths.elementAt(i).toString();
                        if(month.equals("Jan")) {
                            month = "tu";
                        }
                        else if(month.equals("Feb")) {
                            month = "Qj";
                        }
                        else if(month.equals("Mar")) {
                            month = "ekpZ";
                        }
                        else if(month.equals("Apr")) {
                            month = "v$S";
                        }
                        else if(month.equals("May")) {
                            month = "ebZ";
                        }
                        else if(month.equals("Jun")) {
                            month = "twu";
                        }
                        else if(month.equals("Jul")) {
                            month = "tqy";
                        }
                        else if(month.equals("Aug")) {
                            month = "vXk";
                        }
                        else if(month.equals("Sep")) {
                            month = "lfr";
                        }
                        else if(month.equals("Oct")) {
                            month = "vD";
                        }
                        else if(month.equals("Nov")) {
                            month = "uo";
                        }
                        else if(month.equals("Dec")) {
                            month = "nfl";
                        }
                        temp.setLineEndCheck(0);
                        // The day number and the converted month are joined by a single space to
                        // form the third column.
                        temp.setContentText("{"+vDays.elementAt(i)+" "+month);
                        tab.addComponent(temp);
                        
                    }
                
                    // Places the table below the title at tableY. CoordinateLayout uses these
                    // absolute coordinates rather than any flow order.
                    tab.setX(0);
                    tab.setY(tableY);
                    cScore.addComponent(tab);
                }
                 else {
                    // Fallback message sized to nearly the full 100-high dialog area, wallWidth-15
                    // wide.
                    ContentContainer text0 = new ContentContainer();
                    text0.setWidth(wallWidth-15);
                    text0.setHeight(100);
                    text0.setPreferredW(wallWidth-15);
                    text0.setPreferredH(100);
                    text0.setFont1(textResources.getFont("NormalFont"));
                    text0.setFont2(textResources.getFont("HindiFont"));
                    text0.getStyle().setBgTransparency(0);
                    text0.setContentText("{bFks vki.k ekxhy 5 ufdky ikgw 'kdrkA vkrk e/kys cVu nkckA}");
                    text0.setX(5);
                    text0.setY(10);
                    cScore.addComponent(text0);
                }
                
                // Rounded borders on both normal and selected styles keep the popup's outline the
                // same when the container gains focus.
                cScore.getStyle().setBorder(Border.createRoundBorder(20,20));
                cScore.getSelectedStyle().setBorder(Border.createRoundBorder(20,20));
                
                cScore.getStyle().setMargin(0,0,0,0);
                cScore.getSelectedStyle().setMargin(0,0,0,0);
            
                // A single Continue command is the only way to close the popup.
                Command btn[] = new Command[1];
                btn[0] = new Command("Continue");
                // This is a static, app-wide setting, so each branch sets it before its own
                // dialog. The feedback branch turns it off, which means the other dialogs must
                // turn it back on.
                Dialog.setCommandsAsButtons(true);
                // LWUIT's Dialog.show with commands is modal, so actionPerformed does not return
                // until Continue is chosen.
                Dialog.show("SCORES", cScore, btn);
            }
        }
            
        else if(evt.getSource() == aboutButton) {
            {
                // A fixed 180-high area whose children are stacked by hand at y offsets 5, 30, 75,
                // 95, 110, 150 and 165. Moving one item may require shifting the items below it.
                Container cAbout = new Container();
                cAbout.setLayout(new CoordinateLayout(wallWidth, 180));
                cAbout.setPreferredW(wallWidth);
                cAbout.setPreferredH(180);
                
                cAbout.getStyle().setMargin(0,0,0,0);
                cAbout.getSelectedStyle().setMargin(0,0,0,0);
                
                ContentContainer text0 = new ContentContainer();
                text0.setWidth(wallWidth-15);
                text0.setHeight(50);
                text0.setPreferredW(wallWidth-15);
                text0.setPreferredH(50);
                text0.setFont1(textResources.getFont("NormalFont"));
                text0.setFont2(textResources.getFont("HindiFontL2"));
                text0.getStyle().setBgTransparency(0);
                text0.setContentText("{gst+y ehMf;k}");
                text0.setX(25);
                text0.setY(5);
                cAbout.addComponent(text0);
                
                ContentContainer text = new ContentContainer();
                text.setWidth(wallWidth-15);
                text.setHeight(50);
                text.setPreferredW(wallWidth-15);
                text.setPreferredH(50);
                text.setFont1(textResources.getFont("NormalFont"));
                text.setFont2(textResources.getFont("HindiFont"));
                text.getStyle().setBgTransparency(0);
                text.setContentText("{gs }m{iqLrd vWi\nofukewY; miyC/k vkgsA}");
                text.setX(20);
                text.setY(30);
                cAbout.addComponent(text);
                
                // Made non-focusable, so the Continue command is the only part of the dialog that
                // can receive focus.
                Label l = new Label(" www.bookapp.example ");
                l.getStyle().setFont(appResources.getFont("mPustakFont12"));
                l.setFocusable(false);
                l.getStyle().setBorder(null);
                l.getStyle().setFgColor(0xff);
                l.setX(0);
                l.setY(75);
                l.getStyle().setMargin(3,3,3,3);
                l.setPreferredW(wallWidth);
                l.setAlignment(Component.CENTER);
                cAbout.addComponent(l);
                
                // A read-only, non-focusable TextArea used as a centered version line.
                TextArea ta = new TextArea("v1.1");
                ta.getStyle().setFont(appResources.getFont("mPustakFont"));
                ta.setEditable(false);
                ta.setFocusable(false);
                ta.getStyle().setBorder(null);
                ta.getStyle().setMargin(3,3,3,3);
                ta.setX(0);
                ta.setY(95);
                ta.setPreferredW(wallWidth);
                ta.setPreferredH(30);
                ta.setAlignment(Component.CENTER);
                cAbout.addComponent(ta);
            
                // A missing second logo image only leaves a gap between y 110 and 150; the contact
                // lines below are still added.
                try {
                    Image hazelImage = Image.createImage("/NorreLio2.png");
                    Label labelHazel = new Label(hazelImage);
                    labelHazel.getStyle().setBorder(null);
                    labelHazel.getStyle().setMargin(3,3,3,3);
                    labelHazel.setPreferredW(wallWidth);
                    labelHazel.setX(0);
                    labelHazel.setY(110);
                    labelHazel.setAlignment(Component.CENTER);
                    cAbout.addComponent(labelHazel);
                }
                catch(IOException e) {
                }
                
                // The last two labels share a font, colour and margin and differ only in text and
                // y position.
                Label lw = new Label("www.bluefinch.example");
                lw.getStyle().setFont(appResources.getFont("mPustakFont"));
                lw.setFocusable(false);
                lw.getStyle().setBorder(null);
                lw.getStyle().setFgColor(0xff);
                lw.setX(0);
                lw.setY(150);
                lw.getStyle().setMargin(3,3,3,3);
                lw.setPreferredW(wallWidth);
                lw.setAlignment(Component.CENTER);
                cAbout.addComponent(lw);
                
                Label lm = new Label("info@bluefinch.example");
                lm.getStyle().setFont(appResources.getFont("mPustakFont"));
                lm.setFocusable(false);
                lm.getStyle().setBorder(null);
                lm.getStyle().setFgColor(0xff);
                lm.setX(0);
                lm.setY(165);
                lm.getStyle().setMargin(3,3,3,3);
                lm.setPreferredW(wallWidth);
                lm.setAlignment(Component.CENTER);
                cAbout.addComponent(lm);
            
                cAbout.getStyle().setBorder(Border.createRoundBorder(20,20));
                cAbout.getSelectedStyle().setBorder(Border.createRoundBorder(20,20));
                
                cAbout.getStyle().setMargin(0,0,0,0);
                cAbout.getSelectedStyle().setMargin(0,0,0,0);
            
                Command btn[] = new Command[1];
                btn[0] = new Command("Continue");
                Dialog.setCommandsAsButtons(true);
                Dialog.show("ABOUT", cAbout, btn);
            }
        
        }
        
        
        else if(evt.getSource() == helpButton) {
            {
                // The help container has a 100-high coordinate area, while its single
                // ContentContainer asks for 185 pixels of height.
                Container cHelp = new Container();
                cHelp.setLayout(new CoordinateLayout(wallWidth, 100));

                ContentContainer help = new ContentContainer();
                help.setWidth(wallWidth - 12);
                help.setHeight(185);
                help.setPreferredW(wallWidth - 12);
                help.setPreferredH(185);
                help.setFont1(textResources.getFont("NormalFont"));
                help.setFont2(textResources.getFont("HindiFont"));
                // Uses the resolution-specific text from the constructor; the 320-wide variant has
                // no embedded line break, while the other two have one.
                help.setContentText(helpText);
                help.setX(5);
                help.setY(3);
                cHelp.addComponent(help);

                cHelp.getStyle().setBorder(Border.createRoundBorder(20,20));
                cHelp.getSelectedStyle().setBorder(Border.createRoundBorder(20,20));

                cHelp.getStyle().setMargin(0,0,0,0);
                cHelp.getSelectedStyle().setMargin(0,0,0,0);
                    
                Command btn[] = new Command[1];
                btn[0] = new Command("Continue");
                Dialog.setCommandsAsButtons(true);
                Dialog.show("Help", cHelp, btn);
                 
            }
                
        }
        else if(evt.getSource() == feedbackButton) {
            // Same construction pattern as the about dialog: a 180-high coordinate area with a
            // title, an instruction line, a contact line, and an editable text area for input.
            Container cFeedback = new Container();
                cFeedback.setLayout(new CoordinateLayout(wallWidth, 180));
                cFeedback.setPreferredW(wallWidth);
                cFeedback.setPreferredH(180);
                
                cFeedback.getStyle().setMargin(0,0,0,0);
                cFeedback.getSelectedStyle().setMargin(0,0,0,0);
                
                Label title = new Label("mPustak");
                title.getStyle().setFont(appResources.getFont("mPustakFont20"));
                title.setFocusable(false);
                title.getStyle().setBorder(null);
                title.setX(0);
                title.setY(10);
                title.setPreferredW(wallWidth);
                title.setAlignment(Component.CENTER);
                cFeedback.addComponent(title);
                
                ContentContainer text = new ContentContainer();
                text.setWidth(wallWidth-15);
                text.setHeight(65);
                text.setPreferredW(wallWidth-15);
                text.setPreferredH(65);
                text.setFont1(textResources.getFont("NormalFont"));
                text.setFont2(textResources.getFont("HindiFont"));
                text.getStyle().setBgTransparency(0);
                text.setContentText("{vkiys er Vkbi\nd:u}  Submit  {nkckA}");
                text.setX(15);
                text.setY(35);
                cFeedback.addComponent(text);
                
                Label lm = new Label("info@bluefinch.example");
                lm.getStyle().setFont(appResources.getFont("mPustakFont12"));
                lm.setFocusable(false);
                lm.getStyle().setBorder(null);
                lm.getStyle().setFgColor(0xff);
                lm.setX(0);
                lm.setY(150);
                lm.getStyle().setMargin(3,3,3,3);
                lm.setPreferredW(wallWidth);
                lm.setAlignment(Component.CENTER);
                cFeedback.addComponent(lm);
                
                // A fresh text area for each dialog: 5 rows by 23 columns, empty to start, with a
                // hint shown until text is entered. Storing it in the field lets the code after
                // the dialog read what was typed.
                temp = new TextArea("", 5, 23);
                temp.setHint("Press CENTER key to enter feedback");
                temp.getStyle().setFont(appResources.getFont("mPustakFont"));
                temp.getStyle().setMargin(3,3,3,3);
                temp.setX(10);
                temp.setY(95);
                temp.setEditable(true);
                temp.getStyle().setFgColor(0x00);
                temp.getSelectedStyle().setFgColor(0x00);
                temp.getStyle().setBorder(Border.createLineBorder(2));
                temp.getSelectedStyle().setBorder(Border.createLineBorder(2));
                temp.getStyle().setBgColor(0xecf2b1);
                temp.getSelectedStyle().setBgColor(0xecf2b1);
                temp.setPreferredW(wallWidth - 20);
                temp.setPreferredH(50);
                temp.setAlignment(Component.CENTER);
                
                // Registered with the form's focus listener, but it matches no branch in
                // focusGained or focusLost, so focus changes on it change nothing.
                temp.addFocusListener(this);
                
                cFeedback.addComponent(temp);

                cFeedback.getStyle().setBorder(Border.createRoundBorder(20,20));
                cFeedback.getSelectedStyle().setBorder(Border.createRoundBorder(20,20));

                cFeedback.getStyle().setMargin(0,0,0,0);
                cFeedback.getSelectedStyle().setMargin(0,0,0,0);
                    
                Command btn[] = new Command[1];
                btn[0] = new Command("Submit");
                // Here the Submit command goes to the soft-key bar instead of being drawn as a
                // button, leaving room inside the dialog for the text area.
                Dialog.setCommandsAsButtons(false);
                // Blocks until Submit is chosen; only then does the code below read the entered
                // text.
                Dialog.show("FEEDBACK", cFeedback, btn);
                
                String feedback;
                
                //Post the entered feedback to the server
                if(!(feedback = temp.getText().trim()).equals("")) {
                    String url = "http://update.bookapp.example/api/f.php";
                    // A form-encoded body made of fixed fields, the display width and height, an
                    // identifier from ScoreStore, and the feedback run through the MIDlet's URL
                    // encoder, so that characters like '&' or '=' in the text cannot split the
                    // fields.
                    String parameters = "c=j&a=animals&pm=&l=marathi&v=1.1&dw="+Display.getInstance().getDisplayWidth()+"&dh="+Display.getInstance().getDisplayHeight()+"&i="+(new ScoreStore()).getUniqueId()+"&f="+((mPustak)midlet).urlEncode(feedback);
                    
                    
                    HttpConnection hpc = null;
                    DataOutputStream dos = null;
                               
                    try
                    {
                        // Opened for reading and writing, because the request body is written and
                        // the response code is read on the same connection.
                        hpc = (HttpConnection) Connector.open(url, Connector.READ_WRITE); 
                        hpc.setRequestMethod("POST");
                        hpc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        hpc.setRequestProperty("User-Agent","mPustak/1.1");
                        // The length is taken from the same getBytes() call pattern used for the
                        // body write below, so the header and the byte count sent agree.
                        hpc.setRequestProperty("Content-Length", "" + parameters.getBytes().length);
                        dos = hpc.openDataOutputStream();
                        dos.write(parameters.getBytes());
                        dos.flush();
                               
                        // Only a 200 response counts as success; any other status shows the same
                        // error message as a thrown exception.
                        if(hpc.getResponseCode() == HttpConnection.HTTP_OK) {
                            Dialog.show("FEEDBACK", "Feedback submitted successfully.", "OK", null);
                        }
                        else {
                            Dialog.show("Oops!", "There was an error submitting feedback. Please check Internet access and try again.", "OK", null);
                        }
                    }
                    catch(Exception e) {
                        Dialog.show("Oops!", "There was an error submitting feedback. Please check Internet access and try again.", "OK", null);
                    }
                    finally {
                        // Closes the stream before the connection, each inside its own try, so a
                        // failure closing one does not skip closing the other.
                        if(dos != null) {
                            try {
                                dos.close();
                            }
                            catch(Exception e) {
                                Dialog.show("Oops!", "There was an error submitting feedback. Please check Internet access and try again.", "OK", null);
                            }
                        }
                               
                        if(hpc != null) {
                            try {
                                hpc.close();
                            }
                            catch(Exception e) {
                                Dialog.show("Oops!", "There was an error submitting feedback. Please check Internet access and try again.", "OK", null);
                            }
                        }
                    }
                }
                
        }
        
    }
        
    /**
     * Loads the "_zoom" variant of the focused button's icon from the jar on each focus change and
     * repaints only that button. An IOException leaves the old icon in place.
     */
    public void focusGained(Component cmp) {
        
        // One handler covers all branches; at most one branch runs, because each button is
        // compared by identity.
        try {
        
        if(cmp == learnButton) {
            learnButton.setIcon(Image.createImage("/LEARN_zoom.png"));
            learnButton.repaint();
        }
        else if(cmp == testButton) {
            testButton.setIcon(Image.createImage("/TEST_zoom.png"));
            testButton.repaint();
        }
        else if(cmp == scoresButton) {
            scoresButton.setIcon(Image.createImage("/SCORES_zoom.png"));
            scoresButton.repaint();
        }
        else if(cmp == helpButton) {
            helpButton.setIcon(Image.createImage("/HELP_zoom.png"));
            helpButton.repaint();
        }
        else if(cmp == aboutButton) {
            aboutButton.setIcon(Image.createImage("/ABOUT_zoom.png"));
            aboutButton.repaint();
        }
        else if(cmp == feedbackButton) {
            feedbackButton.setIcon(Image.createImage("/FEEDBACK_zoom.png"));
            feedbackButton.repaint();
        }
        else if(cmp == exitButton) {
            exitButton.setIcon(Image.createImage("/EXITMAIN_zoom.png"));
            exitButton.repaint();
        }
        
        }
        catch(IOException e) {
        }
    }
    
    /**
     * Mirrors focusGained by reloading each button's original icon. The paths must match the ones
     * the constructor used, or a button would look different after focus leaves it.
     */
    public void focusLost(Component cmp) {
        
        try {
            if(cmp == learnButton) {
                learnButton.setIcon(Image.createImage("/LEARN.png"));
                learnButton.repaint();
            }
            else if(cmp == testButton) {
                testButton.setIcon(Image.createImage("/TEST.png"));
                testButton.repaint();
            }
            else if(cmp == scoresButton) {
                scoresButton.setIcon(Image.createImage("/SCORES.png"));
                scoresButton.repaint();
            }
            else if(cmp == helpButton) {
                helpButton.setIcon(Image.createImage("/HELP.png"));
                helpButton.repaint();
            }
            else if(cmp == aboutButton) {
                aboutButton.setIcon(Image.createImage("/ABOUT.png"));
                aboutButton.repaint();
            }
            else if(cmp == feedbackButton) {
                feedbackButton.setIcon(Image.createImage("/FEEDBACK.png"));
                feedbackButton.repaint();
            }
            else if(cmp == exitButton) {
                exitButton.setIcon(Image.createImage("/EXITMAIN.png"));
                exitButton.repaint();
            }
        }
        catch(IOException e) {
        }
    }
    
    
}
