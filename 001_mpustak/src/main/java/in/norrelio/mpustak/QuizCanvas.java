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
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.midlet.MIDlet;

import unnamed.ah;
import unnamed.ai;
import unnamed.ak;
import unnamed.ax;
import unnamed.ay;
import unnamed.bf;
import unnamed.bo;
import unnamed.h;
import unnamed.i;
import unnamed.l;
import unnamed.o;
import unnamed.q;
import unnamed.y;
import unnamed.z;

/**
 * Division quiz screen of the mPustak midlet.
 */
public final class QuizCanvas extends l implements ai, ak {
    // Midlet reference
    MIDlet midlet;
    // Go button
    unnamed.a goButton;
    // Exit button
    private unnamed.a exitButton;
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
    private y answerInput;
    // 0-9 digit buttons, followed by the clear button
    private unnamed.a[] digitButtons;
    // Resources providing the fonts
    bo styles;
    // Hashtable whose keys are the operand pairs already asked
    Hashtable answeredPairs;
    // Url of web address to be opened
    private String linkUrl; 
    // Picture to be displayed
    private o pictureImage; 
    // Content item (picture or text) to be displayed
    private unnamed.a contentItem;
 
    /**
     * Utility method for clearing borders and background transparency of a component.
     * 
     * @param c The component whose styles are to be cleared.
     */
    private static void clearStyles(unnamed.c c) {
    	c.p().a((bf) null);
		c.ac().a((bf) null);
		c.ab().a((bf) null);
		if (c instanceof unnamed.a) {
			((unnamed.a) c).o().a((bf) null);
		}
		c.p().c(0);
		c.ac().c(0);
		c.ab().c(0);
		if (c instanceof unnamed.a) {
			((unnamed.a) c).o().c(0);
		}
    }
    
    /**
     * Creates a new instance of QuizCanvas.
     *
     * @param midlet Instance of the midlet that created the QuizCanvas.
     */
    public QuizCanvas(MIDlet midlet) {
    	super();
    	
        this.midlet = midlet;
        
        // Initialize random generator, using time as seed
        this.random = new Random();
        this.random.setSeed(System.currentTimeMillis());
        
        // Get styles
        this.styles = ((mPustak) midlet).styles;
    }
    
    /**
     * Show next question.
     */
    private void nextQuestion() {
    	// Increment question number
        questionNumber++;
        // Reload question screen
        az();
    }
    
    /**
     * Builds and shows the question screen.
     */
    public final void az() {
    	super.az();

        i();

        z.m(false);

        try {
            ay size = new ay(240, 320);
            a(size);

            // Background image
            o bgimage = o.a(
                    "/wallpaper240x320.jpg"
                    );
            p().a((bf) null);
            a(bgimage);

            // Top label
            unnamed.c topItem = new q("");
            clearStyles(topItem);
            topItem.g(90);
            topItem.d(0);
            topItem.e(60);
            f(topItem);

            // Copyright label
            q copyrightItem = new q("(c) 2011 Example Softworks");
            clearStyles(copyrightItem);
            copyrightItem.p().a(styles.d("mPustakFont"));
            copyrightItem.d(0);
            copyrightItem.e(300);
            copyrightItem.f(240);
            copyrightItem.m(4);
            f(copyrightItem);

            // Question number
            unnamed.c numberItem = new q(
            		"Question " + questionNumber + " of " + questionCount
                    );
            clearStyles(numberItem);
            numberItem.p().a(styles.d("mPustakFont"));
            numberItem.d(0);
            numberItem.e(60);
            f(numberItem);
            
            // Time
            long currentTime = System.currentTimeMillis();
            long timeDifference = currentTime - startTime;
            long secondsTaken = timeDifference / 1000;
            long minutesTaken = secondsTaken / 60;
            secondsTaken = secondsTaken % 60;
            unnamed.c timeItem = new q(
            		"Time: " + minutesTaken + " min " + secondsTaken + " sec"
                    );
            clearStyles(timeItem);
            timeItem.p().a(styles.d("mPustakFont"));
            timeItem.d(130);
            timeItem.e(60);
            f(timeItem);
            
            // Go and exit buttons
            goButton = new unnamed.a(" ");
            clearStyles(goButton);
            goButton.a(o.a("/GO.png"));
            goButton.d(0);
            goButton.e(230);
            goButton.f(120);
            goButton.m(4);
            goButton.a((ai) this);
            goButton.a((ak) this);
            f(goButton);
            exitButton = new unnamed.a(" ");
            clearStyles(exitButton);
            exitButton.a(o.a("/EXIT.png"));
            exitButton.d(120);
            exitButton.e(230);
            exitButton.f(120);
            exitButton.m(4);
            exitButton.a((ai) this);
            exitButton.a((ak) this);
            f(exitButton);
            
            // Content
            Vector provide;
            String type;
            contentLoading:{
            	if ((provide = ((mPustak) midlet).getContent()) == null) {
            		break contentLoading;
            	}
            	
            	// Get content type
            	type = provide.elementAt(0).toString();

            	// Get link
            	linkUrl = provide.elementAt(2).toString();
            	
            	if (type.equals("IMG")) {
            		try {
                		// Image
	        			Hashtable contentImages = ((mPustak) midlet).getImageCache();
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
	                    pictureImage = o.a(
	                            imgGet,
	                            0,
	                            imgGet.length
	                        );
	                    
	                    // Resize image if it's too large
	                    if (pictureImage.c() > 40 || pictureImage.b() > 240) {
	                    	pictureImage = pictureImage.a(240, 40);
	                    }
	    
	                    // Picture button
	                    contentItem = new unnamed.a(pictureImage);
	                    contentItem.d(0);
	                    contentItem.e(260);
	                    contentItem.f(240);
	                    contentItem.g(40);
	                    contentItem.m(4);
	                    contentItem.p().c(0);
	                    contentItem.ac().c(0);
	                    contentItem.o().c(0);
	                    contentItem.p().a((bf) null);
	                    contentItem.a((ai) this);
	                    f(contentItem);
	            	} catch (Exception e) {
	                    e.printStackTrace();
	            	}
				} else if (type.equals("TEXT")) {
            		// Text
    				contentItem = new unnamed.a(provide.elementAt(1).toString());
    				contentItem.d(0);
    				contentItem.e(260);
    				contentItem.f(240);
    				contentItem.g(40);
    				contentItem.m(4);
    				contentItem.p().c(0);
    				contentItem.ac().c(0);
    				contentItem.o().c(0);
    				contentItem.p().a((bf) null);
    				contentItem.a((ai) this);
    				f(contentItem);
            	}
            }

            // Generate a question, or generate a new one if the same operand pair
            // already exists in the hashtable of answered questions
            while (true) {
	            leftOperand = Math.abs(random.nextInt()) % 10;
	            // The quotient must not be zero
	            if (leftOperand != 0) {
	            	rightOperand = 0;
	            	while (rightOperand == 0) {
	            		// Divisor cannot be ZERO either!
			            rightOperand = Math.abs(random.nextInt()) % 20;
	            	}
		            // The dividend is the quotient times the divisor
		            leftOperand *= rightOperand;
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
            int leftOnes = leftOperand % 10;
            int rightTens = rightOperand / 10;
            int rightOnes = rightOperand % 10;
            
            // Fetch images
            o leftImage1 = o.a("/" + leftTens + ".png");
            o leftImage = o.a("/" + leftOnes + ".png");
            o rightImage1 = o.a("/" + rightTens + ".png");
            o rightImage = o.a("/" + rightOnes + ".png");
            
            // Operand digits
            q leftTensItem = new q(leftImage1);
            leftTensItem.d(5);
            leftTensItem.e(110);
            clearStyles(leftTensItem);
            q leftOnesItem = new q(leftImage);
            leftOnesItem.d(30);
            leftOnesItem.e(110);
            clearStyles(leftOnesItem);
            q rightTensItem = new q(rightImage1);
            rightTensItem.d(90);
            rightTensItem.e(110);
            clearStyles(rightTensItem);
            q rightOnesItem = new q(rightImage);
            if (rightTens > 0) {
            	rightOnesItem.d(115);
            } else {
            	rightOnesItem.d(90);
            }
            rightOnesItem.e(110);
            clearStyles(rightOnesItem);
            
            // Division symbol
            o divideInfo = o.a("/divide.png");
            q divideItem = new q(divideInfo);
            divideItem.d(60);
            divideItem.e(115);
            clearStyles(divideItem);

            // Equal symbol
            o equalInfo = o.a("/equal.png");
            q equalItem = new q(equalInfo);
            equalItem.d(140);
            equalItem.e(120);
            clearStyles(equalItem);
            
            // Question mark
            o qInfo = o.a("/qmark.png");
            q questionMarkItem = new q(qInfo);
            questionMarkItem.d(170);
            questionMarkItem.e(80);
            clearStyles(questionMarkItem);
            
            // Answer field
            answerInput = new y();
            answerInput.d(40);
            answerInput.e(148);
            answerInput.f(80);
            answerInput.g(40);
            answerInput.e(" ");
            answerInput.m(3);
            answerInput.k(false);
            answerInput.b(false);
            answerInput.p().a(styles.d("mPustakDigital40"));
            answerInput.ac().a(styles.d("mPustakDigital40"));
            answerInput.ab().a(styles.d("mPustakDigital40"));
            answerInput.o(4);
            
            // Digit panel
            unnamed.e digitPanel = new unnamed.e();
            digitPanel.a(new ax(1));
            digitPanel.d(0);
            digitPanel.e(190);
            digitPanel.p().a(
            		0,
            		0,
            		i.a().l() / 56,
            		i.a().l() / 56
            		);
            digitButtons = new unnamed.a[11];
            digitButtons[10] = new unnamed.a("C");
            digitButtons[10].p().a(0);
			digitButtons[10].p().b(0xffffff);
			digitButtons[10].ac().a(0xffff00);
			digitButtons[10].ac().b(0x000000);
			digitButtons[10].o().a(0xffff00);
			digitButtons[10].o().b(0x000000);
            digitButtons[10].p().a(styles.d("mPustakDigital"));
            digitButtons[10].ac().a(styles.d("mPustakDigital"));
            digitButtons[10].ab().a(styles.d("mPustakDigital"));
            digitButtons[10].o().a(styles.d("mPustakDigital"));
            digitButtons[10].p().a(bf.b(10, 10));
            digitButtons[10].ac().a(bf.b(10, 10));
            digitButtons[10].o().a(bf.b(10, 10));
            digitButtons[10].d(goButton);
            digitButtons[10].e(exitButton);
            digitButtons[10].m(4);
            digitButtons[10].f(i.a().l() / 14);
            digitButtons[10].a((ai) this);
            digitPanel.f(digitButtons[10]);
            for (int index = 0; index < 10; index++) {
	            // Prepare digit button
	            digitButtons[index] = new unnamed.a(index + "");
				digitButtons[index].p().a(0xff0000);
				digitButtons[index].p().b(0xffffff);
				digitButtons[index].ac().a(0xffff00);
				digitButtons[index].ac().b(0x000000);
				digitButtons[index].o().a(0xffff00);
				digitButtons[index].o().b(0x000000);
	            digitButtons[index].p().a(styles.d("mPustakDigital"));
	            digitButtons[index].ac().a(styles.d("mPustakDigital"));
	            digitButtons[index].ab().a(styles.d("mPustakDigital"));
	            digitButtons[index].o().a(styles.d("mPustakDigital"));
	            digitButtons[index].p().a(bf.b(10, 10));
	            digitButtons[index].ac().a(bf.b(10, 10));
	            digitButtons[index].o().a(bf.b(10, 10));
	            digitButtons[index].d(goButton);
	            digitButtons[index].e(exitButton);
	            digitButtons[index].m(4);
	            digitButtons[index].f(i.a().l() / 14);
	            digitButtons[index].a((ai) this);

	            if (index > 0) {
	            	digitPanel.f(digitButtons[index]);
	            }
            }
            digitPanel.f(digitButtons[0]);
            
            // Add the question to the screen; leading zero digits are left out
            f(divideItem);
            f(equalItem);
            f(questionMarkItem);
            if (leftTens > 0) {
            	f(leftTensItem);
            }
            f(leftOnesItem);
            if (rightTens > 0) {
            	f(rightTensItem);
            }
            f(rightOnesItem);
            f(answerInput);
            
            // Add panel to the screen
            f(digitPanel);
            
            // Set up focus for widgets
            goButton.d(contentItem);
            goButton.e(digitButtons[10]);
            exitButton.d(contentItem);
            exitButton.e(digitButtons[10]);
        } catch (IOException e) {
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
        HttpConnection instream = null;
        DataInputStream istrm = null;
        ContentConnection po = null;

        try {
            instream = (HttpConnection) Connector.open(targeturl, Connector.READ_WRITE);
            instream.setRequestMethod(HttpConnection.GET);
            instream.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            instream.setRequestProperty("User-Agent", "mPustak/1.0");
            
            // Get the OutputStream
            OutputStream outstream = ((OutputConnection) instream).openOutputStream();
            outstream.flush();

            // Contact the targeturl
            int ResponseCode = instream.getResponseCode();
            if (ResponseCode == HttpConnection.HTTP_OK) {
                istrm = ((InputConnection) instream).openDataInputStream();
                po = (ContentConnection) instream;
                int len = (int) po.getLength();
                // Responses of unknown length are not read
                if (len != -1) {
                    byte[] t = readBody(istrm, len);

                    return t;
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

            if (instream != null) {
                try {
                    instream.close();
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
        if (len < 0) {
            throw new IOException("Invalid content length: " + len);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 4096));
        byte[] chunk = new byte[4096];
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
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
    public final void a(ah e) {
        if (e.a() == exitButton) {
        	// The exit button was activated; show the menu screen again
            ((mPustak) midlet).getMenuScreen().az();
        } else if (e.a() == goButton) {
        	// The go button was activated
        	// Show either success or error message
        	// Find actual answer
        	int actualAnswer = leftOperand / rightOperand;
        	
        	// See if user has left answer field blank
        	String inputString = answerInput.d().trim();
        	if (inputString.equals("")) {
        		// Prompt user to type an answer
                unnamed.e messagePanel = new unnamed.e();
                messagePanel.a(new ay(160, 100));
                o messageImage = null;
                try {
                    messageImage = o.a("/PRESS.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
            	}
                q messageImageItem = new q(messageImage);
                messageImageItem.d(0);
                messageImageItem.e(20);
                messageImageItem.f(160);
                messageImageItem.m(4);
                messagePanel.f(messageImageItem);
                q message = new q(
                		"Please type an answer!"
                        );
                message.p().a(styles.d("mPustakFont12"));
                message.d(0);
                message.e(60);
                message.f(160);
                message.m(4);
                messagePanel.f(message);
                messagePanel.p().a(bf.b(20, 20));
                messagePanel.ac().a(bf.b(20, 20));
                messagePanel.p().b(0, 0, 0, 0);
                messagePanel.ac().b(0, 0, 0, 0);
                unnamed.b[] messageButtons = new unnamed.b[] { 
                		new unnamed.b(
                				"Continue"
                				) 
                		};
                h.p(true);
                h.q(true);
                h
                .a(
                		"Oops!", 
                		messagePanel, 
                		null,
            			0,
            			null,
            			1000
            			);
                goButton.X();
        	} else {
        		// Convert user input into integer for comparing
        		int userAnswer = Integer.parseInt(inputString);
            	if (userAnswer != actualAnswer) {
            		// Answer doesn't tally
                    unnamed.e incorrect = new unnamed.e();
                    incorrect.a(new ay(160, 200));
                    o incorrectImage = null;
                    try {
                        incorrectImage = o.a("/INCORRECT.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                	}
                    q incorrectImageItem = new q(incorrectImage);
                    incorrectImageItem.d(0);
                    incorrectImageItem.e(30);
                    incorrectImageItem.f(160);
                    incorrectImageItem.m(4);
                    incorrect.f(incorrectImageItem);
                    q incorrectMessage = new q(
                    		"The correct answer is"
                            );
                    incorrectMessage.p().a(styles.d("mPustakFont12"));
                    incorrectMessage.d(0);
                    incorrectMessage.e(90);
                    incorrectMessage.f(160);
                    incorrectMessage.m(4);
                    incorrect.f(incorrectMessage);
                    q actualAnswerItem = new q(
                    		actualAnswer + ""
                            );
                    actualAnswerItem.p().a(styles.d("mPustakFont36"));
                    actualAnswerItem.d(0);
                    actualAnswerItem.e(120);
                    actualAnswerItem.f(160);
                    actualAnswerItem.m(4);
                    incorrect.f(actualAnswerItem);
                    incorrect.p().a(bf.b(20, 20));
                    incorrect.ac().a(bf.b(20, 20));
                    incorrect.p().b(0, 0, 0, 0);
                    incorrect.ac().b(0, 0, 0, 0);
                    unnamed.b[] incorrectButtons = new unnamed.b[] { 
                    		new unnamed.b(
                    				"Continue"
                    				) 
                    		};
                    h.q(true);
                    h
                    .a(
                    		"Incorrect Answer", 
                    		incorrect, 
                    		null,
                			0,
                			null,
                			1000
                			);
                    goButton.X();
            	} else {
            		// Answer tallies, so...
            		// ...increment score count
            		score++;

            		// and show success message
                    unnamed.e correct = new unnamed.e();
                    correct.a(new ay(160, 200));
                    o correctImage = null;
                    try {
                        correctImage = o.a("/CORRECT.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                	}
                    q correctImageItem = new q(correctImage);
                    correctImageItem.d(0);
                    correctImageItem.e(30);
                    correctImageItem.f(160);
                    correctImageItem.m(4);
                    correct.f(correctImageItem);
                    q correctMessage = new q(
                    		"Correct!"
                            );
                    correctMessage.p().a(styles.d("mPustakFont36"));
                    correctMessage.d(0);
                    correctMessage.e(90);
                    correctMessage.f(160);
                    correctMessage.m(4);
                    correct.f(correctMessage);
                    correct.p().a(bf.b(20, 20));
                    correct.ac().a(bf.b(20, 20));
                    correct.p().b(0, 0, 0, 0);
                    correct.ac().b(0, 0, 0, 0);
                    unnamed.b[] correctButtons
                    = new unnamed.b[] { 
        				new unnamed.b(
        						"Continue"
        						) 
   						};
                    h.q(true);
                    h
                    .a("Correct Answer!", 
                    		correct, 
                    		null,
                			0,
                			null,
                			1000
                			);
                    goButton.X();
            	}
            	
            	// Show next question if target not yet fulfilled
            	if (questionNumber < questionCount) {
            		nextQuestion();
            	} else {
            		// Stop quiz and show the user their score
                    unnamed.e results = new unnamed.e();
                    results.a(new ay(160, 200));
                    q resultsMessage = new q(
                    		"SCORE"
                            );
                    resultsMessage.p().a(styles.d("mPustakDigital40"));
                    resultsMessage.d(0);
                    resultsMessage.e(30);
                    resultsMessage.f(160);
                    resultsMessage.m(4);
                    results.f(resultsMessage);
                    q scoreMessage = new q(
                    		score + " / " + this.questionCount
                            );
                    scoreMessage.p().a(styles.d("mPustakFont36"));
                    scoreMessage.d(0);
                    scoreMessage.e(90);
                    scoreMessage.f(160);
                    scoreMessage.m(4);
                    results.f(scoreMessage);
                    // Show the user their time
                    elapsedTime = System.currentTimeMillis() - startTime;
                    long secondsTaken = elapsedTime / 1000;
                    long minutesTaken = secondsTaken / 60;
                    secondsTaken = secondsTaken % 60;
                    q elapsedTimeItem = new q(
                    		"Time: " + minutesTaken + " min " + secondsTaken + " sec"
                            );
                    elapsedTimeItem.p().a(styles.d("mPustakFont12"));
                    elapsedTimeItem.d(0);
                    elapsedTimeItem.e(150);
                    elapsedTimeItem.f(160);
                    elapsedTimeItem.m(4);
                    results.f(elapsedTimeItem);
                    results.p().a(bf.b(20, 20));
                    results.ac().a(bf.b(20, 20));
                    results.p().b(0, 0, 0, 0);
                    results.ac().b(0, 0, 0, 0);
                    unnamed.b[] scoreButtons
                    = new unnamed.b[] {
                		new unnamed.b(
                				"Continue"
                				) 
                		};
                    h.p(true);
                    h.q(true);

                    ScoreStore bareQuiz = new ScoreStore();
                    bareQuiz.saveScore(
                    		this.score,
                    		this.elapsedTime
                    		);
                    
                    h
                    .a("Finished!", 
                    		results, 
                    		scoreButtons
                			);
                    goButton.X();
                    
                    // Switch to menu screen
                    ((mPustak) midlet).getMenuScreen().az();
            	}
            }
        } else if (e.a() == contentItem) {
           	// the picture/text was activated
        	if (this.linkUrl != null) {
        		// Open URL
                try {
                    ((mPustak) midlet).platformRequest(this.linkUrl);
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
        	}
       } else if (e.a() instanceof unnamed.a) {
    	   unnamed.a button = (unnamed.a) e.a();
    	   String buttonText = button.aw();
    	   // Add or remove value from the answer field depending on the digit pressed
    	   if (buttonText.equals("C")) {
    		   if (answerInput.d().length() > 0) {
    			   answerInput.d(
    					   answerInput.d().substring(0, answerInput.d().length() - 1)
    					   );
    		   }
    	   } else {
    		   if (answerInput.d().length() < 3) {
	    		   // Add the value of button pressed into answer field
	    		   answerInput.d(
	    				   answerInput.d() +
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
    public final void a_(unnamed.c c) {
        try {
            if (c == goButton) {
                goButton.a(o.a("/GO_zoom.png"));
                goButton.X();
            } else if (c == exitButton) {
                exitButton.a(o.a("/EXIT_zoom.png"));
                exitButton.X();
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
    public final void b_(unnamed.c c) {
        try {
            if (c == goButton) {
                goButton.a(o.a("/GO.png"));
                goButton.X();
            } else if (c == exitButton) {
                exitButton.a(o.a("/EXIT.png"));
                exitButton.X();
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
    public final void b(int keyCode) {
        super.b(keyCode);
        
        try {
	   	   	// Keys that delete the last digit
	   	   	if (keyCode == -8
	   	   	 || keyCode == -11
	   	   	 || keyCode == -16
	   	   	 || keyCode == -204
	   	   	 ) {
	   		   if (answerInput.d().length() > 0) {
	    		   answerInput.d(
	    				   answerInput.d().substring(0, answerInput.d().length() - 1)
	    				   );
	    	   }
	        
	    	   // Show visual feedback on the clear button
	    	   digitButtons[10].ad();
	    	   // Act on the go button again after 100 milliseconds
	    	   Timer timer = new Timer();
	    	   timer.schedule(
	    			   new ResetGoTask(this),
	    			   100
	    			   );
	    	   
	    	   return;
	       }
	   	   
	   	   // Check that key pressed was a digit key ('0' to '9')
	   	   if ((keyCode < 48)
	   			|| (keyCode > 57)
	   			) {
	   		   return;
	   	   }
	   	   
	   	   // The answer has at most three digits
	   	   if (answerInput.d().length() >= 3) {
	   		   return;
	   	   }
	   	   
		   // Add the value of button pressed into answer field
		   answerInput.d(
				   answerInput.d() +
				   // Get the digit from the key code
 	   			  (keyCode - 48)
				   );
	   	   
	   	   // Get reference to button represented by the key
	   	   int buttonIndex = keyCode - 48;
	   	   if (buttonIndex < 0 || buttonIndex > 9) {
	   		   return;
	   	   }
	   	   
	   	   // Show visual feedback on the digit button
	   	   digitButtons[buttonIndex].ad();
	   	   // Act on the go button again after 100 milliseconds
	   	   Timer timer = new Timer();
	   	   timer.schedule(
	   			   new ResetDigitTask(this),
	   			   100
	   			   );
        } catch (Exception e) {
      	   	e.printStackTrace();
        }
    }
}
