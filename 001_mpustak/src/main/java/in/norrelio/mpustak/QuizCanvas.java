/*
 * Builds and runs a ten-question division quiz on an LWUIT form, placing every component at fixed
 * coordinates. Each call to show rebuilds the whole screen: it clears the form and adds labels, go
 * and exit buttons, an optional picture or text item supplied by the midlet, a fresh question
 * drawn from digit images, and a keypad. Answers arrive through the on-screen keypad in
 * actionPerformed or through phone keys in keyReleased, and both edit the same three-character
 * answer field. Pressing go checks the answer and shows a dialog. It then either increments
 * questionNumber and calls show again or, after the last question, records the score and returns
 * to the menu screen. After a key press, timer tasks move the focus back to the go button.
 */
package in.norrelio.mpustak;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.CoordinateLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.util.Resources;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;

/**
 * Division quiz screen of the mPustak midlet.
 */
public final class QuizCanvas extends Form implements ActionListener, FocusListener {
    // Midlet reference
    MIDlet midlet;
    // Go button
    Button goButton;
    // Exit button
    private Button exitButton;
    // Question number
    int questionNumber = 1; 
    // Number of questions in a quiz
    private int questionCount = 10;
    // Number of correct answers
    int score = 0;
    // Time when quiz started
    long startTime = 0;
    // Difference between start time and end time
    private long elapsedTime = 0; 
    // Value of left operand of question (the dividend)
    private int leftOperand;  
    // Value of right operand of question (the divisor)
    private int rightOperand;  
    // Random number generator to be used when creating questions
    private Random random;
    // Answer input field
    private TextArea answerInput;
    // 0-9 digit buttons, followed by the clear button
    private Button[] digitButtons;
    // Resources providing the fonts
    Resources fontResources;
    // Hashtable whose keys are the operand pairs already asked
    Hashtable answeredPairs;
    // Url of web address to be opened
    private String linkUrl; 
    // Picture to be displayed
    private Image pictureImage; 
    // Content item (picture or text) to be displayed
    private Button contentItem;
    // Timer that acts on the go button again after a key
    private Timer timer = new Timer();
 
    /**
     * Utility method for clearing borders and background transparency of a component.
     * 
     * @param c The component whose styles are to be cleared.
     */
    private static void clearStyles(Component c) {
    	// Borders are removed from the normal, selected and unselected styles, and also from the
    	// pressed style when the component is a button, so nothing draws a frame over the
    	// wallpaper.
    	c.getStyle().setBorder(null);
		c.getSelectedStyle().setBorder(null);
		c.getUnselectedStyle().setBorder(null);
		if (c instanceof Button) {
			((Button) c).getPressedStyle().setBorder(null);
		}
		// A transparency of 0 makes the background fully see-through, so the wallpaper shows
		// behind the component in every state, including the pressed state of buttons.
		c.getStyle().setBgTransparency(0);
		c.getSelectedStyle().setBgTransparency(0);
		c.getUnselectedStyle().setBgTransparency(0);
		if (c instanceof Button) {
			((Button) c).getPressedStyle().setBgTransparency(0);
		}
    }
    
    /**
     * Creates a new instance of QuizCanvas.
     *
     * @param midlet Instance of the midlet that created the QuizCanvas.
     */
    public QuizCanvas(MIDlet midlet) {
    	super();
    	
        // The midlet is kept so later handlers can cast it to mPustak to reach content, the image
        // cache, the menu screen and platformRequest.
        this.midlet = midlet;
        
        // Initialize random generator, using time as seed
        this.random = new Random();
        // Seeding with the current time gives a different question sequence on each run, and this
        // one generator serves every rebuilt question screen.
        this.random.setSeed(System.currentTimeMillis());
        
        // Get fonts
        this.fontResources = ((mPustak) midlet).fontResources;
    }
    
    /**
     * Show next question.
     */
    private void nextQuestion() {
    	// Increment question number
        questionNumber++;
        // Reload question screen
        show();
    }
    
    /**
     * Builds and shows the question screen.
     */
    public final void show() {
    	// The form is shown first and then emptied and refilled. Every call therefore draws a new
    	// question and replaces all components, so text typed into the previous answer field is
    	// discarded.
    	super.show();

        removeAll();

        TextField.setReplaceMenuDefault(false);

        try {
            // All positions below are given as pixel coordinates within a 240 by 320 area handed
            // to the coordinate layout.
            CoordinateLayout size = new CoordinateLayout(240, 320);
            setLayout(size);

            // Background image
            Image bgimage = Image.createImage(
                    "/wallpaper240x320.jpg"
                    );
            // Dropping the form border lets the background image fill the whole form.
            getStyle().setBorder(null);
            setBgImage(bgimage);

            // Top label
            Component topItem = new Label("");
            // This label has empty text, so only its 90-pixel height and its position at y 60
            // affect the screen.
            clearStyles(topItem);
            topItem.setPreferredH(90);
            topItem.setX(0);
            topItem.setY(60);
            addComponent(topItem);

            // Copyright label
            Label copyrightItem = new Label("(c) 2011 Example Softworks");
            clearStyles(copyrightItem);
            copyrightItem.getStyle().setFont(fontResources.getFont("mPustakFont"));
            copyrightItem.setX(0);
            copyrightItem.setY(300);
            copyrightItem.setPreferredW(240);
            copyrightItem.setAlignment(Component.CENTER);
            addComponent(copyrightItem);

            // Question number
            Component numberItem = new Label(
            		"Question " + questionNumber + " of " + questionCount
                    );
            // The question number is built from the current questionNumber and questionCount each
            // time show runs. For example, the third screen reads "Question 3 of 10".
            clearStyles(numberItem);
            numberItem.getStyle().setFont(fontResources.getFont("mPustakFont"));
            numberItem.setX(0);
            numberItem.setY(60);
            addComponent(numberItem);
            
            // Time
            long currentTime = System.currentTimeMillis();
            // The elapsed time is measured from startTime and fixed at build time, so the label
            // only changes when show runs again for the next question.
            long timeDifference = currentTime - startTime;
            // The milliseconds are converted to whole seconds and then split into minutes and
            // leftover seconds. For example, 125400 ms gives 125 seconds, shown as 2 min 5 sec.
            long secondsTaken = timeDifference / 1000;
            long minutesTaken = secondsTaken / 60;
            secondsTaken = secondsTaken % 60;
            Component timeItem = new Label(
            		"Time: " + minutesTaken + " min " + secondsTaken + " sec"
                    );
            clearStyles(timeItem);
            timeItem.getStyle().setFont(fontResources.getFont("mPustakFont"));
            timeItem.setX(130);
            timeItem.setY(60);
            addComponent(timeItem);
            
            // Go and exit buttons
            goButton = new Button(" ");
            // Go and exit share one row at y 230, and each is 120 wide so together they span the
            // 240 width. Both report to this form's action and focus listeners, which swap their
            // icons when focus changes.
            clearStyles(goButton);
            goButton.setIcon(Image.createImage("/GO.png"));
            goButton.setX(0);
            goButton.setY(230);
            goButton.setPreferredW(120);
            goButton.setAlignment(Component.CENTER);
            goButton.addActionListener(this);
            goButton.addFocusListener(this);
            addComponent(goButton);
            exitButton = new Button(" ");
            clearStyles(exitButton);
            exitButton.setIcon(Image.createImage("/EXIT.png"));
            exitButton.setX(120);
            exitButton.setY(230);
            exitButton.setPreferredW(120);
            exitButton.setAlignment(Component.CENTER);
            exitButton.addActionListener(this);
            exitButton.addFocusListener(this);
            addComponent(exitButton);
            
            // Content
            Vector provide;
            String type;
            // The labelled block lets a single break skip all content handling when the midlet
            // offers no content. The vector is read as the type at index 0, the source at index 1
            // and the link at index 2.
            contentLoading:{
            	if ((provide = ((mPustak) midlet).getContent()) == null) {
            		break contentLoading;
            	}
            	
            	// Get content type
            	type = provide.elementAt(0).toString();

            	// Get link
            	linkUrl = provide.elementAt(2).toString();
            	
            	// Only the types IMG and TEXT add an item. Any other type leaves the strip at y
            	// 260 empty, although linkUrl has already been taken from the vector.
            	if (type.equals("IMG")) {
            		try {
                		// Image
	        			Hashtable contentImages = ((mPustak) midlet).getImageCache();
	        			// For IMG, index 1 is a url. Its bytes are kept in the midlet's image
	        			// table under that url, so a later question reuses the bytes instead of
	        			// downloading them again.
	        			byte[] imgGet;
	        			if (contentImages.containsKey(provide.elementAt(1).toString())) {
	        				// Read from cache
	        				imgGet = (byte[]) contentImages.get(provide.elementAt(1).toString());
	        			} else {
	        				// Fetch from the url
	        				imgGet = fetchBytes(provide.elementAt(1).toString());

	        				// Store in cache
	        				contentImages.put(provide.elementAt(1).toString(), imgGet);                			
	        			}
	                    // The picture is decoded from the whole byte array, whether the bytes came
	                    // from the cache or from the download.
	                    pictureImage = Image.createImage(
	                            imgGet,
	                            0,
	                            imgGet.length
	                        );
	                    
	                    // Resize image if it's too large
	                    if (pictureImage.getHeight() > 40 || pictureImage.getWidth() > 240) {
	                    	// A picture taller than 40 or wider than 240 is scaled to exactly 240
	                    	// by 40 to fit the content strip. A smaller picture keeps its own size
	                    	// and is centred in the 240-wide button.
	                    	pictureImage = pictureImage.scaled(240, 40);
	                    }
	    
	                    // Picture button
	                    contentItem = new Button(pictureImage);
	                    // The picture button takes the strip below the go and exit row, and its
	                    // action is handled by actionPerformed, which opens linkUrl.
	                    contentItem.setX(0);
	                    contentItem.setY(260);
	                    contentItem.setPreferredW(240);
	                    contentItem.setPreferredH(40);
	                    contentItem.setAlignment(Component.CENTER);
	                    contentItem.getStyle().setBgTransparency(0);
	                    contentItem.getSelectedStyle().setBgTransparency(0);
	                    contentItem.getPressedStyle().setBgTransparency(0);
	                    contentItem.getStyle().setBorder(null);
	                    contentItem.addActionListener(this);
	                    addComponent(contentItem);
	            	} catch (Exception e) {
	                    // Any failure while fetching, caching or decoding the picture is printed,
	                    // the picture item is skipped and the rest of the screen is still built.
	                    e.printStackTrace();
	            	}
				} else if (type.equals("TEXT")) {
            		// Text
    				contentItem = new Button(provide.elementAt(1).toString());
    				// A TEXT entry shows index 1 as the button label, with the same position,
    				// size, transparency and listener as a picture.
    				contentItem.setX(0);
    				contentItem.setY(260);
    				contentItem.setPreferredW(240);
    				contentItem.setPreferredH(40);
    				contentItem.setAlignment(Component.CENTER);
    				contentItem.getStyle().setBgTransparency(0);
    				contentItem.getSelectedStyle().setBgTransparency(0);
    				contentItem.getPressedStyle().setBgTransparency(0);
    				contentItem.getStyle().setBorder(null);
    				contentItem.addActionListener(this);
    				addComponent(contentItem);
            	}
            }

            // Generate a question, or generate a new one if the same operand pair
            // already exists in the hashtable of answered questions
            while (true) {
	            // The loop repeats until it finds a pair not asked before. The quotient is drawn
	            // first, from 1 to 9, because zero is rejected by the test below.
	            leftOperand = Math.abs(random.nextInt()) % 10;
	            // The quotient must not be zero
	            if (leftOperand != 0) {
	            	// The divisor is redrawn until it is non-zero, which keeps it in the range 1
	            	// to 19.
	            	rightOperand = 0;
	            	while (rightOperand == 0) {
	            		// Divisor cannot be ZERO either!
			            rightOperand = Math.abs(random.nextInt()) % 20;
	            	}
		            // The dividend is the quotient times the divisor
		            leftOperand *= rightOperand;
		            // The dividend is the quotient times the divisor, so the answer is always a
		            // whole number. For example, quotient 7 and divisor 13 give 91, which is
		            // accepted if neither "91-13" nor "13-91" is a stored key. Quotient 9 and
		            // divisor 19 give 171, which is over 99, so the loop draws again.
		            if (leftOperand <= 99
		            		// If the dividend has at most two digits
		            		&& !answeredPairs.containsKey(leftOperand + "-" + rightOperand)
		            		&& !answeredPairs.containsKey(rightOperand + "-" + leftOperand)
		            		) {
		            	// The question is different from the questions asked before, so...
		            	// Put it into the hashtable of finished questions
		            	answeredPairs.put(leftOperand + "-" + rightOperand, "done");
		            	// ...and break out of this infinite loop as the question is a unique one!
		            	break;
		            }
	            }
            };

            // Find number positions of digits
            int leftTens = leftOperand / 10;
            // Each operand is split into a tens and a ones digit. For example, 91 gives tens 9 and
            // ones 1, and a divisor of 7 gives tens 0 and ones 7.
            int leftOnes = leftOperand % 10;
            int rightTens = rightOperand / 10;
            int rightOnes = rightOperand % 10;
            
            // Fetch images
            Image leftImage1 = Image.createImage("/" + leftTens + ".png");
            // Each digit selects a resource image named after that digit, so all ten digit images
            // must be present or the IOException ends the screen build.
            Image leftImage = Image.createImage("/" + leftOnes + ".png");
            Image rightImage1 = Image.createImage("/" + rightTens + ".png");
            Image rightImage = Image.createImage("/" + rightOnes + ".png");
            
            // Operand digits
            Label leftTensItem = new Label(leftImage1);
            // The dividend digits sit at x 5 and x 30, the division sign at x 60, the divisor from
            // x 90, the equals sign at x 140 and the question mark at x 170.
            leftTensItem.setX(5);
            leftTensItem.setY(110);
            clearStyles(leftTensItem);
            Label leftOnesItem = new Label(leftImage);
            leftOnesItem.setX(30);
            leftOnesItem.setY(110);
            clearStyles(leftOnesItem);
            Label rightTensItem = new Label(rightImage1);
            rightTensItem.setX(90);
            rightTensItem.setY(110);
            clearStyles(rightTensItem);
            Label rightOnesItem = new Label(rightImage);
            // With a two-digit divisor the ones digit moves to x 115, next to the tens digit at x
            // 90. A one-digit divisor puts its only digit at x 90, where the tens digit would
            // otherwise be.
            if (rightTens > 0) {
            	rightOnesItem.setX(115);
            } else {
            	rightOnesItem.setX(90);
            }
            rightOnesItem.setY(110);
            clearStyles(rightOnesItem);
            
            // Division symbol
            Image divideInfo = Image.createImage("/divide.png");
            Label divideItem = new Label(divideInfo);
            divideItem.setX(60);
            divideItem.setY(115);
            clearStyles(divideItem);

            // Equal symbol
            Image equalInfo = Image.createImage("/equal.png");
            Label equalItem = new Label(equalInfo);
            equalItem.setX(140);
            equalItem.setY(120);
            clearStyles(equalItem);
            
            // Question mark
            Image qInfo = Image.createImage("/qmark.png");
            Label questionMarkItem = new Label(qInfo);
            questionMarkItem.setX(170);
            questionMarkItem.setY(80);
            clearStyles(questionMarkItem);
            
            // Answer field
            answerInput = new TextArea();
            // The answer field sits under the question at y 148 and uses the large digital font in
            // every style so its look does not change with focus.
            answerInput.setX(40);
            answerInput.setY(148);
            answerInput.setPreferredW(80);
            answerInput.setPreferredH(40);
            answerInput.setHint(" ");
            // The field holds at most three characters and cannot be edited or focused directly.
            // Its text changes only through the keypad branch of actionPerformed and through
            // keyReleased, and both stop at three digits.
            answerInput.setMaxSize(3);
            answerInput.setEditable(false);
            answerInput.setFocusable(false);
            answerInput.getStyle().setFont(fontResources.getFont("mPustakDigital40"));
            answerInput.getSelectedStyle().setFont(fontResources.getFont("mPustakDigital40"));
            answerInput.getUnselectedStyle().setFont(fontResources.getFont("mPustakDigital40"));
            answerInput.setAlignment(Component.CENTER);
            
            // Digit panel
            Container digitPanel = new Container();
            // The keypad is one horizontal row at y 190. Its side padding and button width come
            // from the real display width. For example, a 240-wide display gives buttons 17 wide
            // (240/14) and padding of 4 (240/56).
            digitPanel.setLayout(new BoxLayout(BoxLayout.X_AXIS));
            digitPanel.setX(0);
            digitPanel.setY(190);
            digitPanel.getStyle().setPadding(
            		0,
            		0,
            		Display.getInstance().getDisplayWidth() / 56,
            		Display.getInstance().getDisplayWidth() / 56
            		);
            // Index 10 holds the clear button, so indexes 0 to 9 match the digit each button
            // types. The clear button is black and the digit buttons are red, and all of them turn
            // yellow with black text when selected or pressed.
            digitButtons = new Button[11];
            digitButtons[10] = new Button("C");
            digitButtons[10].getStyle().setBgColor(0);
			digitButtons[10].getStyle().setFgColor(0xffffff);
			digitButtons[10].getSelectedStyle().setBgColor(0xffff00);
			digitButtons[10].getSelectedStyle().setFgColor(0x000000);
			digitButtons[10].getPressedStyle().setBgColor(0xffff00);
			digitButtons[10].getPressedStyle().setFgColor(0x000000);
            digitButtons[10].getStyle().setFont(fontResources.getFont("mPustakDigital"));
            digitButtons[10].getSelectedStyle().setFont(fontResources.getFont("mPustakDigital"));
            digitButtons[10].getUnselectedStyle().setFont(fontResources.getFont("mPustakDigital"));
            digitButtons[10].getPressedStyle().setFont(fontResources.getFont("mPustakDigital"));
            digitButtons[10].getStyle().setBorder(Border.createRoundBorder(10, 10));
            digitButtons[10].getSelectedStyle().setBorder(Border.createRoundBorder(10, 10));
            digitButtons[10].getPressedStyle().setBorder(Border.createRoundBorder(10, 10));
            // From any keypad button, moving down reaches go and moving up reaches exit.
            digitButtons[10].setNextFocusDown(goButton);
            digitButtons[10].setNextFocusUp(exitButton);
            digitButtons[10].setAlignment(Component.CENTER);
            digitButtons[10].setPreferredW(Display.getInstance().getDisplayWidth() / 14);
            digitButtons[10].addActionListener(this);
            digitPanel.addComponent(digitButtons[10]);
            // Every digit button is built in the loop, but only buttons 1 to 9 are added inside
            // it. Button 0 is added after the loop, so the row reads C, 1 to 9, 0.
            for (int index = 0; index < 10; index++) {
	            // Prepare digit button
	            digitButtons[index] = new Button(index + "");
				digitButtons[index].getStyle().setBgColor(0xff0000);
				digitButtons[index].getStyle().setFgColor(0xffffff);
				digitButtons[index].getSelectedStyle().setBgColor(0xffff00);
				digitButtons[index].getSelectedStyle().setFgColor(0x000000);
				digitButtons[index].getPressedStyle().setBgColor(0xffff00);
				digitButtons[index].getPressedStyle().setFgColor(0x000000);
	            digitButtons[index].getStyle().setFont(fontResources.getFont("mPustakDigital"));
	            digitButtons[index].getSelectedStyle().setFont(fontResources.getFont("mPustakDigital"));
	            digitButtons[index].getUnselectedStyle().setFont(fontResources.getFont("mPustakDigital"));
	            digitButtons[index].getPressedStyle().setFont(fontResources.getFont("mPustakDigital"));
	            digitButtons[index].getStyle().setBorder(Border.createRoundBorder(10, 10));
	            digitButtons[index].getSelectedStyle().setBorder(Border.createRoundBorder(10, 10));
	            digitButtons[index].getPressedStyle().setBorder(Border.createRoundBorder(10, 10));
	            digitButtons[index].setNextFocusDown(goButton);
	            digitButtons[index].setNextFocusUp(exitButton);
	            digitButtons[index].setAlignment(Component.CENTER);
	            digitButtons[index].setPreferredW(Display.getInstance().getDisplayWidth() / 14);
	            digitButtons[index].addActionListener(this);

	            if (index > 0) {
	            	digitPanel.addComponent(digitButtons[index]);
	            }
            }
            digitPanel.addComponent(digitButtons[0]);
            
            // Add the question to the screen; leading zero digits are left out
            addComponent(divideItem);
            addComponent(equalItem);
            addComponent(questionMarkItem);
            // A tens digit is added only when it is non-zero, so a value of 7 shows as a single
            // digit rather than 07.
            if (leftTens > 0) {
            	addComponent(leftTensItem);
            }
            addComponent(leftOnesItem);
            if (rightTens > 0) {
            	addComponent(rightTensItem);
            }
            addComponent(rightOnesItem);
            // The answer field is added after the question images and before the keypad, whose
            // focus links point straight to go and exit.
            addComponent(answerInput);
            
            // Add panel to the screen
            addComponent(digitPanel);
            
            // Set up focus for widgets
            goButton.setNextFocusDown(contentItem);
            // From go or exit, moving up wraps to the clear button and moving down leads to the
            // content item.
            goButton.setNextFocusUp(digitButtons[10]);
            exitButton.setNextFocusDown(contentItem);
            exitButton.setNextFocusUp(digitButtons[10]);
        } catch (IOException e) {
            // An image resource that cannot be read stops the build at that point, and the
            // components added before the failure stay on the form.
            e.printStackTrace();
        }

    }

    /**
     * Downloads the data at an http url.
     * 
     * @param targeturl The http url to read
     * @return The data, or null if it could not be read
     */
    private static byte[] fetchBytes(String targeturl) {        
        // The body is returned only for a 200 response with a known length. Any other status, an
        // unknown length or any exception leads to null, after the stream, output stream and
        // connection are closed in the reverse order of opening.
        HttpConnection connection = null;
        DataInputStream istrm = null;
        OutputStream outstream = null;

        try {
            // The connection is opened for reading and writing, and an output stream is opened and
            // flushed with nothing written before the response code is requested.
            connection = (HttpConnection) Connector.open(targeturl, Connector.READ_WRITE);
            connection.setRequestMethod(HttpConnection.GET);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("User-Agent", "mPustak/1.0");
            
            // Get the OutputStream
            outstream = connection.openOutputStream();
            outstream.flush();

            // Contact the targeturl
            int ResponseCode = connection.getResponseCode();
            if (ResponseCode == HttpConnection.HTTP_OK) {
                istrm = connection.openDataInputStream();
                // A length of -1 means the server did not state one. Such responses are skipped,
                // so the method returns null.
                int len = (int) connection.getLength();
                // Responses of unknown length are not read
                if (len != -1) {
                    // Returning here still runs the finally block, so the streams and the
                    // connection are closed before the caller receives the bytes.
                    return readBody(istrm, len);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (istrm != null) {
                try {
                    istrm.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (outstream != null) {
                try {
                    outstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Reads the given number of bytes, growing the buffer only as data arrives.
     */
    private static byte[] readBody(DataInputStream in, int len) throws IOException {
        // A negative length is rejected before any allocation. A length of 0 skips the loop and
        // returns an empty array.
        if (len < 0) {
            throw new IOException("Invalid content length: " + len);
        }
        // The buffer starts at no more than 4096 bytes and grows only as data is actually read.
        // For example, a length of 10000 is read as at most 4096, 4096 and then 1808 bytes, and
        // shorter reads simply add more rounds.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 4096));
        byte[] chunk = new byte[4096];
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            // A stream that ends before the stated length has arrived raises EOFException instead
            // of returning a short array.
            if (n == -1) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
    
    /**
     * Respond to an action event.
     *
     * @param e The action event received.
     */
    public final void actionPerformed(ActionEvent e) {
        // Event sources are checked in the order exit, go, content item, then any other button.
        // The last branch therefore handles only the keypad buttons, because go, exit and the
        // content item are matched first.
        if (e.getSource() == exitButton) {
        	// The exit button was activated; show the menu screen again
            ((mPustak) midlet).getMenuScreen().show();
        } else if (e.getSource() == goButton) {
        	// The go button was activated
        	// Show either success or error message
        	// Find actual answer
        	int actualAnswer = leftOperand / rightOperand;
        	
        	// See if user has left answer field blank
        	String inputString = answerInput.getText().trim();
        	// The division is exact because the dividend was built as quotient times divisor, so
        	// 91 divided by 13 gives 7. A blank field shows a prompt and changes neither the score
        	// nor the question number.
        	if (inputString.equals("")) {
        		// Prompt user to type an answer
                Container messagePanel = new Container();
                messagePanel.setLayout(new CoordinateLayout(160, 100));
                Image messageImage = null;
                try {
                    messageImage = Image.createImage("/PRESS.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
            	}
                Label messageImageItem = new Label(messageImage);
                messageImageItem.setX(0);
                messageImageItem.setY(20);
                messageImageItem.setPreferredW(160);
                messageImageItem.setAlignment(Component.CENTER);
                messagePanel.addComponent(messageImageItem);
                Label message = new Label(
                		"Please type an answer!"
                        );
                message.getStyle().setFont(fontResources.getFont("mPustakFont12"));
                message.setX(0);
                message.setY(60);
                message.setPreferredW(160);
                message.setAlignment(Component.CENTER);
                messagePanel.addComponent(message);
                messagePanel.getStyle().setBorder(Border.createRoundBorder(20, 20));
                messagePanel.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
                messagePanel.getStyle().setMargin(0, 0, 0, 0);
                messagePanel.getSelectedStyle().setMargin(0, 0, 0, 0);
                Command[] messageButtons = new Command[] { 
                		new Command(
                				"Continue"
                				) 
                		};
                // The dialog is sized to its contents and any commands are shown as buttons.
                Dialog.setAutoAdjustDialogSize(true);
                Dialog.setCommandsAsButtons(true);
                // This prompt is shown with no commands and a 1000 millisecond timeout, and
                // afterwards the same question stays on screen.
                Dialog
                .show(
                		"Oops!", 
                		messagePanel, 
                		null,
            			Dialog.TYPE_NONE,
            			null,
            			1000
            			);
                // The go button is repainted once the dialog returns.
                goButton.repaint();
        	} else {
        		// Convert user input into integer for comparing
        		int userAnswer = Integer.parseInt(inputString);
            	// parseInt only ever receives one to three digit characters, because digit buttons
            	// and digit keys are the only things that fill the field. Values therefore stay
            	// between 0 and 999.
            	if (userAnswer != actualAnswer) {
            		// Answer doesn't tally
                    Container incorrect = new Container();
                    incorrect.setLayout(new CoordinateLayout(160, 200));
                    Image incorrectImage = null;
                    try {
                        incorrectImage = Image.createImage("/INCORRECT.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                	}
                    Label incorrectImageItem = new Label(incorrectImage);
                    incorrectImageItem.setX(0);
                    incorrectImageItem.setY(30);
                    incorrectImageItem.setPreferredW(160);
                    incorrectImageItem.setAlignment(Component.CENTER);
                    incorrect.addComponent(incorrectImageItem);
                    Label incorrectMessage = new Label(
                    		"The correct answer is"
                            );
                    incorrectMessage.getStyle().setFont(fontResources.getFont("mPustakFont12"));
                    incorrectMessage.setX(0);
                    incorrectMessage.setY(90);
                    incorrectMessage.setPreferredW(160);
                    incorrectMessage.setAlignment(Component.CENTER);
                    incorrect.addComponent(incorrectMessage);
                    // The wrong-answer dialog shows the correct quotient in the large font beneath
                    // its message.
                    Label actualAnswerItem = new Label(
                    		actualAnswer + ""
                            );
                    actualAnswerItem.getStyle().setFont(fontResources.getFont("mPustakFont36"));
                    actualAnswerItem.setX(0);
                    actualAnswerItem.setY(120);
                    actualAnswerItem.setPreferredW(160);
                    actualAnswerItem.setAlignment(Component.CENTER);
                    incorrect.addComponent(actualAnswerItem);
                    incorrect.getStyle().setBorder(Border.createRoundBorder(20, 20));
                    incorrect.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
                    incorrect.getStyle().setMargin(0, 0, 0, 0);
                    incorrect.getSelectedStyle().setMargin(0, 0, 0, 0);
                    Command[] incorrectButtons = new Command[] { 
                    		new Command(
                    				"Continue"
                    				) 
                    		};
                    Dialog.setCommandsAsButtons(true);
                    // Like the prompt, this result dialog has no commands and a 1000 millisecond
                    // timeout.
                    Dialog
                    .show(
                    		"Incorrect Answer", 
                    		incorrect, 
                    		null,
                			Dialog.TYPE_NONE,
                			null,
                			1000
                			);
                    goButton.repaint();
            	} else {
            		// Answer tallies, so...
            		// ...increment score count
            		score++;

            		// and show success message
                    Container correct = new Container();
                    // The score was increased before this dialog is built, so the final tally
                    // counts this answer.
                    correct.setLayout(new CoordinateLayout(160, 200));
                    Image correctImage = null;
                    try {
                        correctImage = Image.createImage("/CORRECT.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                	}
                    Label correctImageItem = new Label(correctImage);
                    correctImageItem.setX(0);
                    correctImageItem.setY(30);
                    correctImageItem.setPreferredW(160);
                    correctImageItem.setAlignment(Component.CENTER);
                    correct.addComponent(correctImageItem);
                    Label correctMessage = new Label(
                    		"Correct!"
                            );
                    correctMessage.getStyle().setFont(fontResources.getFont("mPustakFont36"));
                    correctMessage.setX(0);
                    correctMessage.setY(90);
                    correctMessage.setPreferredW(160);
                    correctMessage.setAlignment(Component.CENTER);
                    correct.addComponent(correctMessage);
                    correct.getStyle().setBorder(Border.createRoundBorder(20, 20));
                    correct.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
                    correct.getStyle().setMargin(0, 0, 0, 0);
                    correct.getSelectedStyle().setMargin(0, 0, 0, 0);
                    Command[] correctButtons
                    = new Command[] { 
        				new Command(
        						"Continue"
        						) 
   						};
                    Dialog.setCommandsAsButtons(true);
                    Dialog
                    .show("Correct Answer!", 
                    		correct, 
                    		null,
                			Dialog.TYPE_NONE,
                			null,
                			1000
                			);
                    goButton.repaint();
            	}
            	
            	// Show next question if target not yet fulfilled
            	if (questionNumber < questionCount) {
            		// Correct and wrong answers both move the quiz on. When questionNumber reaches
            		// questionCount, which is 10, the results are shown instead of another
            		// question.
            		nextQuestion();
            	} else {
            		// Stop quiz and show the user their score
                    Container results = new Container();
                    results.setLayout(new CoordinateLayout(160, 200));
                    Label resultsMessage = new Label(
                    		"SCORE"
                            );
                    // The results panel stacks SCORE, the score over questionCount and the time on
                    // a 160 by 200 coordinate area.
                    resultsMessage.getStyle().setFont(fontResources.getFont("mPustakDigital40"));
                    resultsMessage.setX(0);
                    resultsMessage.setY(30);
                    resultsMessage.setPreferredW(160);
                    resultsMessage.setAlignment(Component.CENTER);
                    results.addComponent(resultsMessage);
                    Label scoreMessage = new Label(
                    		score + " / " + this.questionCount
                            );
                    scoreMessage.getStyle().setFont(fontResources.getFont("mPustakFont36"));
                    scoreMessage.setX(0);
                    scoreMessage.setY(90);
                    scoreMessage.setPreferredW(160);
                    scoreMessage.setAlignment(Component.CENTER);
                    results.addComponent(scoreMessage);
                    // Show the user their time
                    elapsedTime = System.currentTimeMillis() - startTime;
                    // The total time is split the same way as on the question screen. For example,
                    // 95000 ms is 95 seconds, shown as 1 min 35 sec.
                    long secondsTaken = elapsedTime / 1000;
                    long minutesTaken = secondsTaken / 60;
                    secondsTaken = secondsTaken % 60;
                    Label elapsedTimeItem = new Label(
                    		"Time: " + minutesTaken + " min " + secondsTaken + " sec"
                            );
                    elapsedTimeItem.getStyle().setFont(fontResources.getFont("mPustakFont12"));
                    elapsedTimeItem.setX(0);
                    elapsedTimeItem.setY(150);
                    elapsedTimeItem.setPreferredW(160);
                    elapsedTimeItem.setAlignment(Component.CENTER);
                    results.addComponent(elapsedTimeItem);
                    results.getStyle().setBorder(Border.createRoundBorder(20, 20));
                    results.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
                    results.getStyle().setMargin(0, 0, 0, 0);
                    results.getSelectedStyle().setMargin(0, 0, 0, 0);
                    Command[] scoreButtons
                    = new Command[] {
                		new Command(
                				"Continue"
                				) 
                		};
                    Dialog.setAutoAdjustDialogSize(true);
                    Dialog.setCommandsAsButtons(true);

                    // The score and elapsed milliseconds are stored before the results dialog
                    // opens.
                    ScoreStore scoreStore = new ScoreStore();
                    scoreStore.recordScore(
                    		this.score,
                    		this.elapsedTime
                    		);
                    
                    // Unlike the earlier dialogs, this one receives the Continue command and no
                    // timeout. The menu screen is shown after this call returns.
                    Dialog
                    .show("Finished!", 
                    		results, 
                    		scoreButtons
                			);
                    goButton.repaint();
                    
                    // Switch to menu screen
                    ((mPustak) midlet).getMenuScreen().show();
            	}
            }
        } else if (e.getSource() == contentItem) {
           	// the picture/text was activated
        	if (this.linkUrl != null) {
        		// Open URL
                try {
                    ((mPustak) midlet).platformRequest(this.linkUrl);
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
        	}
       } else if (e.getSource() instanceof Button) {
    	   // The button label decides the action: "C" removes the last character and any other
    	   // label is appended. For example, typing 1 and 2 and then pressing C leaves "1".
    	   Button button = (Button) e.getSource();
    	   String buttonText = button.getText();
    	   // Add or remove value from the answer field depending on the digit pressed
    	   if (buttonText.equals("C")) {
    		   if (answerInput.getText().length() > 0) {
    			   answerInput.setText(
    					   answerInput.getText().substring(0, answerInput.getText().length() - 1)
    					   );
    		   }
    	   } else {
    		   // Appending stops at three characters, which matches the field's maximum size.
    		   if (answerInput.getText().length() < 3) {
	    		   // Add the value of button pressed into answer field
	    		   answerInput.setText(
	    				   answerInput.getText() +
	    				   buttonText
	    				   );
    		   }
    	   }
        }
    }

    /**
     * Respond to a component gaining the focus.
     *
     * @param c The control that has been focused.
     */
    public final void focusGained(Component c) {
        // When go or exit gains focus, its icon is swapped for the zoomed version, and focusLost
        // restores the normal one. A missing image only prints the error.
        try {
            if (c == goButton) {
                goButton.setIcon(Image.createImage("/GO_zoom.png"));
                goButton.repaint();
            } else if (c == exitButton) {
                exitButton.setIcon(Image.createImage("/EXIT_zoom.png"));
                exitButton.repaint();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Respond to a component losing the focus.
     *
     * @param c The control that has lost the focus.
     */
    public final void focusLost(Component c) {
        try {
            if (c == goButton) {
                // The plain icons restored here are the same ones show sets when it builds the
                // buttons.
                goButton.setIcon(Image.createImage("/GO.png"));
                goButton.repaint();
            } else if (c == exitButton) {
                exitButton.setIcon(Image.createImage("/EXIT.png"));
                exitButton.repaint();
            }
        } catch (IOException e) {
           e.printStackTrace();
        }
    }
	

    /**
     * Respond to a key press.
     *
     * @param keyCode The keyCode of the pressed key.
     */
    public final void keyReleased(int keyCode) {
        // The form's own key handling runs first, and then this method applies the deletion or
        // digit itself.
        super.keyReleased(keyCode);
        
        try {
	   	   	// Keys that delete the last digit
	   	   	if (keyCode == -8
	   	   	 || keyCode == -11
	   	   	 || keyCode == -16
	   	   	 || keyCode == -204
	   	   	 ) {
	   		   // These four key codes each delete the last character when there is one. Focus then
	   		   // moves briefly to the clear button, and the shared timer moves it back to go 100
	   		   // ms later.
	   		   if (answerInput.getText().length() > 0) {
	    		   answerInput.setText(
	    				   answerInput.getText().substring(0, answerInput.getText().length() - 1)
	    				   );
	    	   }
	        
	    	   // Show visual feedback on the clear button
	    	   digitButtons[10].requestFocus();
	    	   // Act on the go button again after 100 milliseconds
	    	   timer.schedule(
	    			   new ResetGoTask(this),
	    			   100
	    			   );
	    	   
	    	   // A deletion key returns here, so it never reaches the digit handling below.
	    	   return;
	       }
	   	   
	   	   // Check that key pressed was a digit key ('0' to '9')
	   	   if ((keyCode < 48)
	   			|| (keyCode > 57)
	   			) {
	   		   // Key codes 48 to 57 are the character codes of '0' to '9', and every other key is
	   		   // ignored.
	   		   return;
	   	   }
	   	   
	   	   // The answer has at most three digits
	   	   if (answerInput.getText().length() >= 3) {
	   		   // The answer is capped at three characters, the same limit the keypad branch keeps.
	   		   return;
	   	   }
	   	   
		   // Add the value of button pressed into answer field
		   answerInput.setText(
				   answerInput.getText() +
				   // Get the digit from the key code
 	   			  (keyCode - 48)
				   );
	   	   
	   	   // Get reference to button represented by the key
	   	   int buttonIndex = keyCode - 48;
	   	   if (buttonIndex < 0 || buttonIndex > 9) {
	   		   return;
	   	   }
	   	   
	   	   // Show visual feedback on the digit button
	   	   digitButtons[buttonIndex].requestFocus();
	   	   // Act on the go button again after 100 milliseconds
	   	   timer.schedule(
	   			   new ResetDigitTask(this),
	   			   100
	   			   );
        } catch (Exception e) {
      	   	e.printStackTrace();
        }
    }
}
