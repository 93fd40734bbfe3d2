/*
 * Runs a ten-question multiplication quiz with factors from 1 to 9 as an LWUIT form, with an
 * advertisement strip along the bottom. The constructor picks wallpaper, text and layout offsets
 * from the display width and starts the ad fetcher thread. start() shows a modal intro, then
 * resets score, used pairs and the clock. After that show() rebuilds the whole form for each
 * question. Answers come from the on-screen keypad (actionPerformed) or hardware keys
 * (keyReleased), and both write at most two digits into a read-only text area. GO checks the
 * product, shows a timed result dialog, then either calls next() or records the score and returns
 * to the main screen.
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
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.CoordinateLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.util.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

// This is the main calculation screen of mPustak Multiplication
public class PlayScreen extends Form implements ActionListener, FocusListener {

	/**
	 * The owning MIDlet; every use casts it to mPustak to reach the shared fonts, ad data, ad
	 * cache and main screen.
	 */
	private MIDlet midlet;
	// Components
	Button goButton;
	private Button exitButton;
        /**
         * 1-based index of the question on screen; next() increments it and actionPerformed stops
         * advancing once it reaches questionCount.
         */
        private int questionNumber = 1;	
	private int questionCount = 10;	// By default there are 10 questions in a game
        private int score = 0;	// The actual score
	private long startTime = 0; // Time at which this game was started
	private long elapsedMillis = 0; // Milliseconds elapsed for this game
	private int firstNumber;	// The First number
	private int secondNumber;	// The Second number
	private Random random;	// A Random Provider
	private TextArea answerArea;	// The answer input field
	private Button[] digitButtons;	// Digit Buttons 
	private Resources resources;	// Resource bundle contains font and icons
	/**
	 * Keys are "first-second" in draw order, added once per question; show() checks both orders,
	 * so once 3-4 is used neither 3x4 nor 4x3 comes up again in that game. start() creates the
	 * table, so show() depends on start() having run first.
	 */
	private Hashtable usedPairs;	// Storage for number pairs which are used to avoid repetition
	private String adUrl;	// Advertisement URL
        private Image adImage; // Advertisement Image
	// UI Display parameters (may depend on screen)
	private int contentWidth = 160;	// Width for certain screens, depends on screen size
	private int buttonWidth = 120;	// GO and Exit button's width, depends on screen size
	private String wallpaperPath; 		// Path of the wallpaper
	/**
	 * Example: a 240-wide screen gives 240/14 = 17-pixel digit buttons, while a 360-wide screen
	 * uses 13 and gets 360/13 = 27.
	 */
	private int digitDivisor = 14; 	// Used while dividing the screen width to set a width for digit buttons
    	private String introText;	// Introductory text to display in start screen of the game, depends on screen size
    	private int equationY = 110;	// The Y offset for equation shown on the screen
    	private int answerX = 40;	// The X offset for answer input field
    	private int answerY = 148;	// The Y offset for answer input field
    	private int keypadY = 190;	// The Y offset for keypad or digit buttons
    	private int timeY = 60;	// Y offset for time displayed on the screen
    	private int buttonY = 230;	// Y offset for GO and Exit buttons
    	private int adY = 260;	// Y offset for Advertisement Displayed at the bottom of the screen
	int adHeight = 40;	// Height of Advertisement Display Area
	private int copyrightY = 300;	// Y Offset of the copyright Logo at the bottom of the screen
	private int qmarkX = 170;		// X offset of the question mark
    	private int qmarkY = 80;	// Y offset of the question mark
	private int finalTimeY = 150; // Y Offset of the last screen display that appears at the end of the game
	private int exitX = 120;	// X offset of the exit button
	private String[] supportedTypes; // Content types supported by player
	private Timer timer = new Timer();	// Puts the focus back on the GO button after a key
    	
       //** Dynamically add animated GIF support in the form **/
    	static GifDecoder gifDecoder;
	// Whether the current advertisement is an animated GIF, and the advertisement button
    	static boolean useGif = false;
    	/**
    	 * Kept in statics rather than instance fields; show() sets useGif for each ad it builds,
    	 * and both exit paths in actionPerformed clear it.
    	 */
    	static Button adButton;

	// Reads exactly n bytes, growing the buffer only as data actually arrives.
	private static byte[] readContent(DataInputStream dis, int n) throws IOException {
		// A negative length is refused up front; n of 0 skips the loop and returns an empty array.
		if(n < 0) throw new IOException();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int remaining = n;
		while(remaining > 0){
			// read may return fewer bytes than asked, so the loop runs until remaining reaches
			// zero; for n = 2500 it asks for 1024, 1024, then 452 at most.
			int r = dis.read(buf, 0, Math.min(buf.length, remaining));
			// A stream that ends before n bytes is an error rather than a short result, so callers
			// never get a truncated image or reply.
			if(r == -1) throw new EOFException();
			out.write(buf, 0, r);
			remaining -= r;
		}
		return out.toByteArray();
	}

	// Resets margin, border and background of a component(component-specific), irrespective of Theme.
	// This ensures seamless development across theme changes.
	private static void resetStyle(Component c){
		c.getStyle().setMargin(0, 0, 0, 0);
		c.getSelectedStyle().setMargin(0,0,0,0);
		c.getStyle().setBorder(null);
		c.getSelectedStyle().setBorder(null);
		c.getUnselectedStyle().setBorder(null);
		// Only Button has a pressed style, so it is reset behind an instanceof check; transparency
		// 0 lets the form wallpaper show through every state.
		if(c instanceof Button){
			((Button)c).getPressedStyle().setBorder(null);
			((Button)c).getPressedStyle().setMargin(0, 0, 0, 0);
		}
		c.getStyle().setBgTransparency(0);
		c.getSelectedStyle().setBgTransparency(0);
		c.getUnselectedStyle().setBgTransparency(0);
		if(c instanceof Button){
			((Button)c).getPressedStyle().setBgTransparency(0);
		}
	}
	
	// Constructor
	public PlayScreen(MIDlet midlet) {
		this.midlet = midlet;
		this.random = new Random();
		this.random.setSeed(System.currentTimeMillis()); // This gives seed for the random number generator
		// Every getFont call in this class reads this shared bundle, so the MIDlet must have
		// loaded it before the screen is built.
		this.resources = ((mPustak)midlet).fontResources; // Resources shared by the MIDlet
		//** Dynamically add animated GIF support in the form **//
		gifDecoder = new GifDecoder();
		supportedTypes = Manager.getSupportedContentTypes(null);
	    // The animation thread gets a reference to this form and is not kept in a field.
	    new AnimationThread(this);

		// Widths 360 and 320 each get their own tuned sizes and offsets; any other width falls
		// through to the 240-wide wallpaper and the field defaults.
		if(Display.getInstance().getDisplayWidth()==360){
			this.contentWidth = 240;
		}else if(Display.getInstance().getDisplayWidth() == 320){
			this.contentWidth = 200;
		}else this.contentWidth = 160;
		if(Display.getInstance().getDisplayWidth()==360){
			this.buttonWidth = 180;
		}else this.buttonWidth = 120;		
		if(Display.getInstance().getDisplayWidth()==360){
			this.digitDivisor =  13;
		}else this.digitDivisor = 14; 
		if(Display.getInstance().getDisplayWidth()==360){
			this.wallpaperPath = "/wallpaper360x360.jpg";
			this.introText = "There are 10 questions. You can TYPE\n the answer using keypad or SELECT\n numbers from screen.\n\nOn each screen, press the CENTER\n button or press the GO button to\n continue.\n\nGood Luck!";
			this.qmarkX = 250;
			this.qmarkY = 80;
			this.equationY = 110;
			this.answerX = 170;
			this.answerY = 110;
			this.keypadY = 190;
			this.adY = 280;
			this.copyrightY = 340;
			this.adHeight = 50;
			this.exitX = 160;
			this.buttonY = 240;
		}else if(Display.getInstance().getDisplayWidth() == 320){
			this.wallpaperPath = "/wallpaper320x240.jpg";
			this.introText= "There are 10 questions.You can\nTYPE the answer using keypad or\nSELECT numbers from screen.\n\nOn each screen, press the CENTER\nbutton or press the GO button\nto continue. Good Luck!";	
			this.equationY = 80;
			this.qmarkX = 250;
			this.qmarkY = 45;
			this.answerX = 170;
			this.answerY = 80;
			this.keypadY = 125;
			this.timeY = 50;
			this.buttonY = 160;
			this.adY = 185;
			this.copyrightY = 225;
			this.finalTimeY = 155;
		}else{
			this.wallpaperPath = "/wallpaper240x320.jpg";
			this.introText= "There are 10 questions.\nYou can TYPE the answer\nusing keypad or SELECT\nnumbers from screen.\n\nOn each screen, press\nthe CENTER button or\npress the GO button\nto continue.\n\nGood Luck!";	
		}
		// The fetcher runs on its own thread with this screen passed in, so the constructor
		// returns without waiting on the network.
		AdsFetcher t = new AdsFetcher(this);
		t.start();
	}

	// Shows the introductory dialog and starts a new game
	public void start(){
		Container startContainer = new Container();
		// The CoordinateLayout is contentWidth by 100, and the text area sits at the absolute
		// position (5, 10) inside the rounded box.
		startContainer.setLayout(new CoordinateLayout(this.contentWidth,100));
		// Create the introductory message in a non-editable TextArea
		TextArea t = new TextArea(this.introText);
                t.getStyle().setFont(this.resources.getFont("mPustakFont"));
		t.setEditable(false);
		t.setFocusable(false);
		t.getStyle().setBorder(null);
		t.setX(5);
		t.setY(10);
		startContainer.addComponent(t);
		// Create container border
		startContainer.getStyle().setBorder(Border.createRoundBorder(20, 20));
		startContainer.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
		startContainer.getStyle().setMargin(0,0,0,0);
		startContainer.getSelectedStyle().setMargin(0,0,0,0);
		// Execute the "Continue" option, since there is nothing to Cancel. Can be used as OK here.
		Command[] cmds = new Command[1];
		cmds[0]=new Command("Continue");
		Dialog.setCommandsAsButtons(true);
		// Dialog.show with commands is modal, so the reset below runs only after Continue; the
		// time spent reading the intro is kept out of the game clock.
		Dialog.show("Start!",startContainer,cmds);
		// Displays the screen after start screen ends.
		this.questionNumber = 1;
		this.score = 0;
		// A fresh table per game means pairs are only kept unique within one game.
		this.usedPairs = new Hashtable();
		// Starts the timer for the game.
		this.startTime = System.currentTimeMillis();
		// Calls this class's own show(), which builds the first question.
		this.show();
	}

	//fetch advertisement from server
        public void fetchAds(){
	   ((mPustak)this.midlet).setAdsTried(true);
	   HttpConnection hc = null; 
	   DataInputStream dis = null; 
	   DataOutputStream dos = null; 
           String return_string = ""; 
           String server_list = "http://update.quizapp.example/api/a.php";
	   ScoreStore data = new ScoreStore();
	   String device_id = data.getUniqueId();
	   // The body is a form-encoded string of fixed fields plus the display size and the device id
	   // from ScoreStore; a 240x320 screen sends dw=240 and dh=320.
	   String request_body = new StringBuffer().append("c=").append("j").append("&a=").append("mul").append("&pm=").append("").append("&l=").append("en").append("&v=").append("1.3").append("&dw=").append(Display.getInstance().getDisplayWidth()).append("&dh=").append(Display.getInstance().getDisplayHeight()).append("&i=").append(device_id).toString();
           try{ 
                 hc = (HttpConnection) Connector.open(server_list,Connector.READ_WRITE);
		 hc.setRequestMethod("POST");
		 hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
		 hc.setRequestProperty("User-Agent","mPustak/1.3");
		 // Content-Length is the byte count of the body in the default encoding, the same bytes
		 // written below.
		 hc.setRequestProperty("Content-Length",new StringBuffer().append("").append(request_body.getBytes().length).toString());
		 dos = hc.openDataOutputStream(); 
		 dos.write(request_body.getBytes()); 
		 // Flush the data output stream 
		 dos.flush(); 	
		 // Only an HTTP 200 with a known length yields text; any other status, a length of -1 or
		 // any exception leaves return_string empty.
		 if (hc.getResponseCode() == HttpConnection.HTTP_OK) 
	     		{ dis = hc.openDataInputStream(); 
	   		  int n = (int) hc.getLength();
			  if(n != -1)
			  {
			     byte content [] = readContent(dis, n); 
			     return_string = new String(content); 
 			  } 
  		      } 
	   }catch(Exception e){ 
		return_string = "";
	   }finally{
              // Each close has its own try, so one failing close does not skip the others.
              if(dis!=null){
	           try{
	              dis.close();
	           }catch(Exception e){}
		  }
	      if(dos!=null){
                   try{
                     dos.close();
                   }catch(Exception e){}
                 }
	      if(hc!=null)
	    	    try{
                      hc.close();}catch(Exception e){}	    
	    }	
            ((mPustak)this.midlet).processAds(return_string); 
        }	
	
	/**
	 * Advances the counter and rebuilds the form; actionPerformed calls it only while
	 * questionNumber is below questionCount.
	 */
	public void next(){
		this.questionNumber ++;
		this.show();
	}
		
	/**
	 * Overrides Form.show: the form is shown, then emptied and refilled, so every call draws a new
	 * question, keypad and ad button.
	 */
	public void show(){
		super.show();
		removeAll();
		TextField.setReplaceMenuDefault(false);
		try{
		   // Setup and fill the main user interface
   	           setLayout(new CoordinateLayout(Display.getInstance().getDisplayWidth(),Display.getInstance().getDisplayHeight()));
		   // Set wallpaper
		   getStyle().setBorder(null);
	  	   // The wallpaper path was chosen by display width in the constructor.
	  	   setBgImage(Image.createImage(wallpaperPath));
	  	// Add First Label (An empty label)
   		   Label aLabel = new Label("");
                   aLabel.setPreferredH(90);
		   aLabel.setX(0);
		   aLabel.setY(60);
   		   resetStyle(aLabel);
   		   addComponent(aLabel);
		   // Add Copyright Logo
	           Label copylogoLabel = new Label("(c) 2011 Northwind Studios");
		   copylogoLabel.getStyle().setFont(this.resources.getFont("mPustakFont"));
	  	   copylogoLabel.setX(0);
	   	   copylogoLabel.setY(copyrightY);
	   	   // Spanning the full display width lets the centred alignment centre the text on the
	   	   // screen.
	   	   copylogoLabel.setPreferredW(Display.getInstance().getDisplayWidth());
           	   resetStyle(copylogoLabel);
	   	   copylogoLabel.setAlignment(Component.CENTER);
	   	   addComponent(copylogoLabel);
	  	   // Add Page Label
	   	   Label pageLabel = new Label("Question "+this.questionNumber+" of "+this.questionCount);
	   	   pageLabel.getStyle().setFont(this.resources.getFont("mPustakFont"));
	  	   pageLabel.setX(0);
	  	   pageLabel.setY(timeY);
	  	   resetStyle(pageLabel);
	  	   addComponent(pageLabel);
	  	   // Add Timer Label
	  	   long currTime = System.currentTimeMillis();
	  	   // Elapsed time counts from startTime set in start(); 125000 ms gives 125 s, shown as 2
	  	   // min 5 sec.
	  	   long elapsed = currTime - this.startTime;
	  	   long sec = elapsed / 1000;
	  	   long mins = sec / 60;
	  	   long secs = sec % 60;
	  	   Label timeLabel = new Label("Time: "+mins+" min "+secs+" sec");
	  	   timeLabel.getStyle().setFont(this.resources.getFont("mPustakFont"));
	  	   timeLabel.setX(130);
	  	   timeLabel.setY(timeY);
	  	   resetStyle(timeLabel);
	  	   addComponent(timeLabel);	    
	    	   Image go = null;
	  	   go = Image.createImage("/GO.png");
	  	   // The text is a single space and the icon carries the picture; focusGained and
	  	   // focusLost swap in the zoomed or normal icon.
	  	   this.goButton = new Button(" ");
	  	   this.goButton.setX(0);
	  	   this.goButton.setY(buttonY);
	  	   this.goButton.setPreferredW(this.buttonWidth);
	  	   this.goButton.setAlignment(Component.CENTER);
	  	   resetStyle(this.goButton);
	  	   this.goButton.setIcon(go);
	  	   this.goButton.addActionListener(this);
	  	   this.goButton.addFocusListener(this);
	  	   this.addComponent(this.goButton);
	  	   Image exit = null;
	  	   exit = Image.createImage("/EXIT.png");
	  	   this.exitButton = new Button(" ");
	  	   this.exitButton.setX(this.exitX);
	  	   this.exitButton.setY(buttonY);
	  	   this.exitButton.setPreferredW(this.buttonWidth);
	  	   this.exitButton.setAlignment(Component.CENTER);
	  	   resetStyle(this.exitButton);
	  	   this.exitButton.setIcon(exit);
	  	   this.exitButton.addActionListener(this);
	  	   this.exitButton.addFocusListener(this);
	  	   this.addComponent(this.exitButton);
		   // The ad vector is read as element 0 for the type IMG or TEXT, element 1 for the image
		   // URL or link text, and element 2 for the URL opened on click. A null vector adds no ad
		   // button.
		   Vector ad = ((mPustak)this.midlet).getAd(); 
		   if(ad != null){ 
	  	       String adType = ad.elementAt(0).toString();
		       this.adUrl = ad.elementAt(2).toString(); 
		       if(adType.equals("IMG")){
		    	  try{ 
			      byte adByteData[] = null;
			      Hashtable adCache = ((mPustak)this.midlet).getAdsCache();
	   		     // See if we have this cached 
			     if(adCache.containsKey(ad.elementAt(1).toString())) 
			 	adByteData = (byte [])adCache.get(ad.elementAt(1).toString()); 		
			     else{ 
			 	  // A failed download returns null and is not cached, so the next show() tries
			 	  // again. This time the null throws inside this try and ends in the text fallback
			 	  // below.
			 	  adByteData = this.getImageStream(ad.elementAt(1).toString()); 
			 	  if(adByteData != null) 
				  { 
				   // Store in cache 
				   adCache.put(ad.elementAt(1).toString(), adByteData); 
				  } 
			     } 
			     // The image from net is obtained 
			     String adImageUrl = ad.elementAt(1).toString();
			     // The format is chosen by file extension alone, ignoring case: a URL ending in
			     // .gif goes through the GIF decoder and sets useGif, and anything else goes to
			     // Image.createImage.
			     if(adImageUrl !=null && adImageUrl.toUpperCase().endsWith(".GIF")){
			        ByteArrayInputStream is = new ByteArrayInputStream(adByteData);
			    	gifDecoder.read(is);
			    	this.adImage = gifDecoder.getImage();
			    	useGif = true;
			     }else{
			    	useGif=false;
			        this.adImage = Image.createImage(adByteData, 0, adByteData.length); 
			     }
			     // Scaling keeps the aspect ratio, first down to adHeight, then down to the screen
			     // width. Example: a 300x60 image with adHeight 40 becomes 200x40, which already
			     // fits a 240-wide screen.
			     if(this.adImage.getHeight()>this.adHeight)
			     	this.adImage = this.adImage.scaledSmallerRatio(this.adImage.getWidth(), this.adHeight);
			     if(this.adImage.getWidth()>Display.getInstance().getDisplayWidth())
			     	this.adImage = this.adImage.scaledSmallerRatio(Display.getInstance().getDisplayWidth(),this.adImage.getHeight());
			     adButton = new Button(this.adImage);
			     adButton.setX(0);
			     adButton.setY(adY);
			     adButton.setPreferredW(Display.getInstance().getDisplayWidth());
			     adButton.setPreferredH(this.adHeight);
			     adButton.setAlignment(Component.CENTER);
			     resetStyle(adButton);
			     adButton.getStyle().setBgTransparency(0);	 
			     adButton.getSelectedStyle().setBgTransparency(0);
			     adButton.getPressedStyle().setBgTransparency(0);	
			     adButton.getStyle().setBorder(null);
			     // Only the selected style gets a line border, so the ad shows a frame only while
			     // it has focus.
			     adButton.getSelectedStyle().setBorder(Border.createLineBorder(1, 0x2B0000));
			     adButton.addActionListener(this);
			     addComponent(adButton); 
			  }catch(Exception ce){
	  	   	   	   // The image ad could not be shown, fall back to a text link
				useGif = false;	
   	   	   	   	   // Any exception in the image path lands here and turns the ad into a text link
   	   	   	   	   // with its own click URL.
   	   	   	   	   adButton = new Button("www.quizapp.example");
   	   	   	   	   this.adUrl = "http://www.quizapp.example";
   	   	   	   	   adButton.setX(0);
   	   	   	   	   adButton.setY(adY);
   	   	   	   	   adButton.setPreferredW(Display.getInstance().getDisplayWidth());
   	   	   	   	   adButton.setPreferredH(this.adHeight);
   	   	   	   	   adButton.setAlignment(Component.CENTER);
   	   	   	   	   resetStyle(adButton);
   	   	   	   	   adButton.getStyle().setFont(this.resources.getFont("mPustakFont"));
                           adButton.getSelectedStyle().setFont(this.resources.getFont("mPustakFont"));
                           adButton.getPressedStyle().setFont(this.resources.getFont("mPustakFont"));
                           adButton.getStyle().setFgColor(0x2B0000);
                           adButton.getSelectedStyle().setFgColor(0x2B0000);
                           adButton.getPressedStyle().setFgColor(0x2B0000);
                           adButton.getStyle().setBgTransparency(0);	 
                           adButton.getSelectedStyle().setBgTransparency(0);
                           adButton.getPressedStyle().setBgTransparency(0);
			   adButton.getSelectedStyle().setBorder(Border.createLineBorder(1, 0x2B0000));
	  	   	   	   adButton.getStyle().setBorder(null);
   	   	   	   	   adButton.addActionListener(this);
   	   	   	   	   addComponent(adButton); 
			  }
			}else if(adType.equals("TEXT")){ 
			      useGif=false;
   	   	   	      adButton = new Button(ad.elementAt(1).toString()); 
			      adButton.setX(0); 
   	   	   	      adButton.setY(adY);
   	   	   	      adButton.setPreferredW(Display.getInstance().getDisplayWidth());
   	   	   	      adButton.setPreferredH(this.adHeight);
			      adButton.setAlignment(Component.CENTER); 
			      resetStyle(adButton);	
			      adButton.getStyle().setFont(this.resources.getFont("mPustakFont"));
                              adButton.getSelectedStyle().setFont(this.resources.getFont("mPustakFont"));
                              adButton.getPressedStyle().setFont(this.resources.getFont("mPustakFont"));
			      adButton.getStyle().setFgColor(0x2B0000);
                              adButton.getSelectedStyle().setFgColor(0x2B0000);
                              adButton.getPressedStyle().setFgColor(0x2B0000);
			      adButton.getStyle().setBgTransparency(0); 
			      adButton.getSelectedStyle().setBgTransparency(0);
			      adButton.getPressedStyle().setBgTransparency(0);
			      adButton.getSelectedStyle().setBorder(Border.createLineBorder(1, 0x2B0000));
			      adButton.getStyle().setBorder(null);
			      adButton.addActionListener(this); 
			      addComponent(adButton);
			} 
		   } 
		   // Both factors are drawn from 1 to 9, with zeros redrawn, until the unordered pair is
		   // new for this game. The 81 ordered pairs make 45 unordered ones, and a game uses ten.
		   while(true){ 
			   this.firstNumber = Math.abs(random.nextInt())%10;
                           if(this.firstNumber == 0) continue;
			   do{
				this.secondNumber = Math.abs(random.nextInt())%10; 
			   }while(this.secondNumber == 0);
			   // Do not pair the numbers that have been already paired.
	   		   if(this.usedPairs.containsKey(this.firstNumber+"-"+this.secondNumber) || this.usedPairs.containsKey(this.secondNumber+"-"+this.firstNumber)) continue;
			   break;
		   } 
		    // Only the drawn order is stored; the check above looks up both orders.
		    this.usedPairs.put(this.firstNumber+"-"+this.secondNumber, "done");
		   // Break the input numbers' one's and ten's digits
		   int d1ten = this.firstNumber/10;
		   int d1one = this.firstNumber%10;
		   int d2ten = this.secondNumber/10;
		   int d2one = this.secondNumber%10;
		   // Create Images for each digit
		   Image d1tenimg = Image.createImage("/"+d1ten+".png");
		   Image d1oneimg = Image.createImage("/"+d1one+".png");
		   Image d2tenimg = Image.createImage("/"+d2ten+".png");
		   Image d2oneimg = Image.createImage("/"+d2one+".png");
		   // Prepare and Create the multiplication icons
		   Label d1tenLabel = new Label(d1tenimg);
		   d1tenLabel.setX(5);
		   d1tenLabel.setY(equationY);
		   resetStyle(d1tenLabel);
		   Label d1oneLabel = new Label(d1oneimg);
		   d1oneLabel.setX(30);
		   d1oneLabel.setY(equationY);
		   resetStyle(d1oneLabel);
		   Label d2tenLabel = new Label(d2tenimg);
		   d2tenLabel.setX(90);
		   d2tenLabel.setY(equationY);
		   resetStyle(d2tenLabel);
		   Label d2oneLabel = new Label(d2oneimg);
		   // The second factor's ones digit sits at x 115 when a tens digit precedes it, otherwise
		   // at 90 in the tens slot.
		   if(d2ten > 0) d2oneLabel.setX(115);
		   else d2oneLabel.setX(90);
		   d2oneLabel.setY(equationY);
		   resetStyle(d2oneLabel);
		   Image timesImage = Image.createImage("/x.png");
		   Label timesLabel = new Label(timesImage);
		   timesLabel.setX(60);
		   timesLabel.setY(equationY+5);
		   resetStyle(timesLabel);
		   Image equalImage = Image.createImage("/equal.png");
		   Label equalLabel = new Label(equalImage);
		   equalLabel.setX(140);
		   equalLabel.setY(equationY+10);
		   resetStyle(equalLabel);
		   Image qmarkImage = Image.createImage("/qmark.png");
		   Label qmarkLabel = new Label(qmarkImage);
		   qmarkLabel.setX(qmarkX);
		   qmarkLabel.setY(qmarkY);
		   resetStyle(qmarkLabel);
		   // Create and Prepare the Input Textarea
		   this.answerArea =new TextArea();
		   this.answerArea.setX(this.answerX);
		   this.answerArea.setY(this.answerY);
		   this.answerArea.setPreferredW(80);
		   this.answerArea.setPreferredH(40);
		   this.answerArea.setHint(" ");
		   this.answerArea.setMaxSize(2); // Maxsize of input is two digits
		   // Even though the answerArea is made non-editable, it can still be focused .. prevent it.
		   this.answerArea.setEditable(false);
		   this.answerArea.setFocusable(false);
		   // UI attributes for answerArea area
		   this.answerArea.getStyle().setFont(this.resources.getFont("mPustakDigital40"));
		   this.answerArea.getSelectedStyle().setFont(this.resources.getFont("mPustakDigital40"));
		   this.answerArea.getUnselectedStyle().setFont(this.resources.getFont("mPustakDigital40"));
		   this.answerArea.setAlignment(Component.CENTER); 
		   Container buttonContainer = new Container();
		   buttonContainer.setLayout(new BoxLayout(BoxLayout.X_AXIS));
		   buttonContainer.setX(0);
		   buttonContainer.setY(this.keypadY);
		   // setPadding takes top, bottom, left, right, so only the sides get width/56; a 240-wide
		   // screen gets 4 pixels on each side.
		   buttonContainer.getStyle().setPadding(0,0,Display.getInstance().getDisplayWidth()/56,Display.getInstance().getDisplayWidth()/56);
		   // Create and prepare all digit buttons  
		   this.digitButtons = new Button[11];
		   //Clear button label is set to 'C'
		   this.digitButtons[10] = new Button("C");
		   this.digitButtons[10].getStyle().setBgColor(0x000000);
           // Set the foreground colour of key button
           this.digitButtons[10].getStyle().setFgColor(0xffffff);
                   this.digitButtons[10].getSelectedStyle().setBgColor(0xffff00);
                   this.digitButtons[10].getSelectedStyle().setFgColor(0x000000);
                   this.digitButtons[10].getPressedStyle().setBgColor(0xffff00);
                   this.digitButtons[10].getPressedStyle().setFgColor(0x000000);
           this.digitButtons[10].getStyle().setFont(this.resources.getFont("mPustakDigital"));
           this.digitButtons[10].getSelectedStyle().setFont(this.resources.getFont("mPustakDigital"));
           this.digitButtons[10].getUnselectedStyle().setFont(this.resources.getFont("mPustakDigital"));
           this.digitButtons[10].getPressedStyle().setFont(this.resources.getFont("mPustakDigital"));
           this.digitButtons[10].getStyle().setBorder(Border.createRoundBorder(10, 10));
           this.digitButtons[10].getSelectedStyle().setBorder(Border.createRoundBorder(10, 10));
           this.digitButtons[10].getPressedStyle().setBorder(Border.createRoundBorder(10, 10));
           // Every key sends focus down to GO and up to Exit; GO and Exit send focus back up to C
           // further below.
           this.digitButtons[10].setNextFocusDown(this.goButton);
           this.digitButtons[10].setNextFocusUp(this.exitButton);
		   this.digitButtons[10].setAlignment(Component.CENTER);
		   this.digitButtons[10].setPreferredW(Display.getInstance().getDisplayWidth()/this.digitDivisor);
		   this.digitButtons[10].addActionListener(this);
		   buttonContainer.addComponent(this.digitButtons[10]);
		   for(int i=0;i<10;i++){
	   	      this.digitButtons[i] = new Button(i+"");
	   	      this.digitButtons[i].getStyle().setBgColor(0xff0000);
                      // Set the foreground colour of key button
                      this.digitButtons[i].getStyle().setFgColor(0xffffff);
                      this.digitButtons[i].getSelectedStyle().setBgColor(0xffff00);
                      this.digitButtons[i].getSelectedStyle().setFgColor(0x000000);
                      this.digitButtons[i].getPressedStyle().setBgColor(0xffff00);
                      this.digitButtons[i].getPressedStyle().setFgColor(0x000000);
                      this.digitButtons[i].getStyle().setFont(this.resources.getFont("mPustakDigital"));
                      this.digitButtons[i].getSelectedStyle().setFont(this.resources.getFont("mPustakDigital"));
                      this.digitButtons[i].getUnselectedStyle().setFont(this.resources.getFont("mPustakDigital"));
                      this.digitButtons[i].getPressedStyle().setFont(this.resources.getFont("mPustakDigital"));
			  this.digitButtons[i].getStyle().setBorder(Border.createRoundBorder(10, 10));
  		      this.digitButtons[i].getSelectedStyle().setBorder(Border.createRoundBorder(10, 10));
    		      this.digitButtons[i].getPressedStyle().setBorder(Border.createRoundBorder(10, 10));
		      this.digitButtons[i].setNextFocusDown(this.goButton);
                      this.digitButtons[i].setNextFocusUp(this.exitButton);
			  // Left and right links follow the on-screen order C, 1 to 9, 0: key 1 links to C,
			  // each later key to the one before it, and 0 is joined to 9 after the loop.
			  if(i == 1){
				this.digitButtons[i].setNextFocusLeft(this.digitButtons[10]);
				this.digitButtons[10].setNextFocusRight(this.digitButtons[i]);
   			  }else if(i > 0){
				this.digitButtons[i].setNextFocusLeft(this.digitButtons[i-1]);
				this.digitButtons[i-1].setNextFocusRight(this.digitButtons[i]);
			  }
                      this.digitButtons[i].setAlignment(Component.CENTER);
                      this.digitButtons[i].setPreferredW(Display.getInstance().getDisplayWidth()/this.digitDivisor);
		      this.digitButtons[i].addActionListener(this);
                      // Key 0 is held back here and added after 9, so it ends the row.
                      if(i >0) buttonContainer.addComponent(this.digitButtons[i]);
			} 
			this.digitButtons[0].setNextFocusLeft(this.digitButtons[9]);
			this.digitButtons[9].setNextFocusRight(this.digitButtons[0]); 
			buttonContainer.addComponent(this.digitButtons[0]);
			// Display all components
			addComponent(timesLabel);
			addComponent(equalLabel);
			addComponent(qmarkLabel);
			if(d1ten > 0)
				addComponent(d1tenLabel);
			addComponent(d1oneLabel);
			if(d2ten > 0)
				addComponent(d2tenLabel);
			addComponent(d2oneLabel);
			addComponent(this.answerArea);
			addComponent(buttonContainer);
			// Down from GO or Exit leads to the ad button, and up leads to the clear key.
			this.goButton.setNextFocusDown(this.adButton);
			this.goButton.setNextFocusUp(this.digitButtons[10]);
			this.exitButton.setNextFocusDown(this.adButton);
			this.exitButton.setNextFocusUp(this.digitButtons[10]);
		}catch(IOException ie){}
	}

	/**
	 * Downloads a URL by GET and returns the body bytes, or null for a non-200 status, an unknown
	 * length (-1) or any exception. The finally block closes the streams and the connection on
	 * every path.
	 */
	public byte[] getImageStream(String URL) {
                HttpConnection hc = null;
                DataInputStream dis = null;
                DataOutputStream dos = null;
                try {
                  hc = (HttpConnection) Connector.open(URL,Connector.READ_WRITE);
                  hc.setRequestMethod("GET");
                  hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                  hc.setRequestProperty("User-Agent", "mPustak/1.3");
                  dos = hc.openDataOutputStream();
                  dos.flush();
                  if (hc.getResponseCode() == HttpConnection.HTTP_OK) {
                    dis = hc.openDataInputStream();
                        int n = (int) hc.getLength();
                        if(n != -1)
                        {
                              return readContent(dis, n);
                        }
                  }
                  return null;
                } catch (Exception e) {
                  return null;
                }finally{
		    if(dis!=null)
		    	try{
                      	dis.close();
                   	}catch(Exception e){}
		    if(dos!=null)
			try{
                      	dos.close();
                   	}catch(Exception e){}
                    if(hc!=null)
                    	try{
                      	hc.close();
                    	}catch(Exception e){}
                   }
           }	
	
	
	/**
	 * Order of checks matters: Exit, GO and the ad button are all Buttons, so they are matched by
	 * identity before the last instanceof Button branch, which would otherwise treat their text as
	 * a digit.
	 */
	public void actionPerformed(ActionEvent ae) {
		// The exit button was clicked, clear the static. 
		if(ae.getSource() == this.exitButton){
			useGif = false;
			((mPustak)this.midlet).getMainScreen().show();
			return;
		}
		// The GO button was clicked
		if(ae.getSource() == this.goButton){
	  	   // Factors are 1 to 9, so the answer runs from 1 to 81 and always fits the two
	  	   // characters the field allows.
	  	   int answer = this.firstNumber * this.secondNumber;
	  	   int guess;
	  	   String ans = this.answerArea.getText().trim();
	  	   // An empty field shows a timed notice and returns without scoring or advancing, so the
	  	   // same question stays on screen.
	  	   if(ans.equals("")){
	  		   Container nullInputContainer = new Container();
			   nullInputContainer.setLayout(new CoordinateLayout(this.contentWidth,100));
			   // Create a rounded and bordered message
			   Image tryImage = null;
			   try{
		  		tryImage = Image.createImage("/PRESS.png");
			   }catch(IOException ie){}
			   Label presslabel = new Label(tryImage);
			   presslabel.setX(0);
			   presslabel.setY(20);
			   presslabel.setPreferredW(this.contentWidth);
			   presslabel.setAlignment(Component.CENTER);
			   nullInputContainer.addComponent(presslabel);
			   Label tryTextLabel = new Label("Please type an answer!");
			   tryTextLabel.getStyle().setFont(this.resources.getFont("mPustakFont12"));
			   tryTextLabel.setX(0);
			   tryTextLabel.setY(60);
			   tryTextLabel.setPreferredW(this.contentWidth);
			   tryTextLabel.setAlignment(Component.CENTER);
			   nullInputContainer.addComponent(tryTextLabel);
			   // Create Message Container Border
			   nullInputContainer.getStyle().setBorder(Border.createRoundBorder(20, 20));
			   nullInputContainer.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
			   nullInputContainer.getStyle().setMargin(0,0,0,0);
			   nullInputContainer.getSelectedStyle().setMargin(0,0,0,0);
			   Command[] cmds = new Command[1];
			   cmds[0]=new Command("Continue");
			   Dialog.setAutoAdjustDialogSize(true);
			   Dialog.setCommandsAsButtons(true);
			   // With a timeout of 1000 this form of Dialog.show closes itself after about a
			   // second.
			   Dialog.show("Oops!",nullInputContainer,null,Dialog.TYPE_NONE,null,1000);
			   this.goButton.repaint();
			   return;
			}
			// The text holds only digits appended by the keypad or keyReleased, so parseInt sees
			// one or two digits; "12" for 3x4 counts as a match.
			guess = Integer.parseInt(ans);
			// Show whether the guess was right; a right guess increases the score by one.
			if(guess != answer){
			   Container incorrectContainer = new Container();
			   incorrectContainer.setLayout(new CoordinateLayout(this.contentWidth,200));
			   // Create a rounded and bordered message
			   Image incorrectImage = null;
			   try{
		  		incorrectImage = Image.createImage("/INCORRECT.png");
			   }catch(IOException ie){}
			   Label incorrectlabel = new Label(incorrectImage);
			   incorrectlabel.setX(0);
			   incorrectlabel.setY(20);
			   incorrectlabel.setPreferredW(this.contentWidth);
			   incorrectlabel.setAlignment(Component.CENTER);
			   incorrectContainer.addComponent(incorrectlabel);
			   Label incorrectTextLabel = new Label("The correct answer is");
			   incorrectTextLabel.getStyle().setFont(this.resources.getFont("mPustakFont12"));
			   incorrectTextLabel.setX(0);
			   incorrectTextLabel.setY(90);
			   incorrectTextLabel.setPreferredW(this.contentWidth);
			   incorrectTextLabel.setAlignment(Component.CENTER);
			   incorrectContainer.addComponent(incorrectTextLabel);
			   Label actualAnsLabel = new Label(""+answer);
			   actualAnsLabel.getStyle().setFont(this.resources.getFont("mPustakFont36"));
			   actualAnsLabel.setX(0);
			   actualAnsLabel.setY(120);
			   actualAnsLabel.setPreferredW(this.contentWidth);
			   actualAnsLabel.setAlignment(Component.CENTER);
			   incorrectContainer.addComponent(actualAnsLabel);
			   // Create Message Container Border
			   incorrectContainer.getStyle().setBorder(Border.createRoundBorder(20, 20));
			   incorrectContainer.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
			   incorrectContainer.getStyle().setMargin(0,0,0,0);
			   incorrectContainer.getSelectedStyle().setMargin(0,0,0,0);
			   Command[] cmds = new Command[1];
			   cmds[0]=new Command("Continue");
			   Dialog.setCommandsAsButtons(true);
			   try{
			       // This call alone is wrapped in a try, so a failure here still reaches the
			       // repaint and the move to the next question.
			       Dialog.show("Incorrect Answer",incorrectContainer,null,Dialog.TYPE_NONE,null,1000);
			   }catch(Exception ey){}
			   this.goButton.repaint();
			}else{
			   this.score++;
			   Container correctContainer = new Container();
			   correctContainer.setLayout(new CoordinateLayout(this.contentWidth,200));
			   // Create a rounded and bordered message
			   Image correctImage = null;
			   try{
		  		correctImage = Image.createImage("/CORRECT.png");
			   }catch(IOException ie){}
			   Label correctlabel = new Label(correctImage);
			   correctlabel.setX(0);
			   correctlabel.setY(10);
			   correctlabel.setPreferredW(this.contentWidth);
			   correctlabel.setAlignment(Component.CENTER);
			   correctContainer.addComponent(correctlabel);
			   Label correctTextLabel = new Label("Correct!");
			   correctTextLabel.getStyle().setFont(this.resources.getFont("mPustakFont36"));
			   correctTextLabel.setX(0);
			   correctTextLabel.setY(90);
			   correctTextLabel.setPreferredW(this.contentWidth);
			   correctTextLabel.setAlignment(Component.CENTER);
			   correctContainer.addComponent(correctTextLabel);
			   // Create Message Container Border
			   correctContainer.getStyle().setBorder(Border.createRoundBorder(20, 20));
			   correctContainer.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
			   correctContainer.getStyle().setMargin(0,0,0,0);
			   correctContainer.getSelectedStyle().setMargin(0,0,0,0);
			   Command[] cmds = null;
			   Dialog.setCommandsAsButtons(true);
			   // With no commands and a 1000 ms timeout, the correct-answer dialog closes by
			   // itself.
			   Dialog.show("Correct Answer!",correctContainer,cmds,Dialog.TYPE_NONE,null,1000);
			   this.goButton.repaint();
			}
			// If there is a next question, show the next question
			if(this.questionNumber < this.questionCount){
			   this.next();
			}else{
			   // There are no more questions. Show the score
			   Container finalContainer = new Container();
			   finalContainer.setLayout(new CoordinateLayout(this.contentWidth,200));
			   Label finalLabel = new Label("SCORE");
			   finalLabel.getStyle().setFont(this.resources.getFont("mPustakDigital40"));
			   finalLabel.setX(0);
			   finalLabel.setY(30);
			   finalLabel.setPreferredW(this.contentWidth);
			   finalLabel.setAlignment(Component.CENTER);
			   finalContainer.addComponent(finalLabel);
			   Label finalScoreLabel = new Label(String.valueOf(score)+" / "+questionCount);
			   finalScoreLabel.getStyle().setFont(this.resources.getFont("mPustakFont36"));
			   finalScoreLabel.setX(0);
			   finalScoreLabel.setY(90);
			   finalScoreLabel.setPreferredW(this.contentWidth);
			   finalScoreLabel.setAlignment(Component.CENTER);
			   finalContainer.addComponent(finalScoreLabel);
			   // elapsedMillis runs from start() to this last GO, including the timed result
			   // dialogs; 95000 ms shows 1 min 35 sec.
			   this.elapsedMillis = System.currentTimeMillis()-this.startTime;
			   long sec = (this.elapsedMillis/1000);
			   long min = sec/60;
			   long secs = sec%60;
			   Label timeLabel = new Label("Time: "+min+" min "+secs+" sec");
			   timeLabel.getStyle().setFont(this.resources.getFont("mPustakFont12"));
			   timeLabel.setX(0);
			   timeLabel.setY(this.finalTimeY);
			   timeLabel.setPreferredW(this.contentWidth);
			   timeLabel.setAlignment(Component.CENTER);
			   finalContainer.addComponent(timeLabel);	   
			   finalContainer.getStyle().setBorder(Border.createRoundBorder(20, 20));
			   finalContainer.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
			   finalContainer.getStyle().setMargin(0,0,0,0);
			   finalContainer.getSelectedStyle().setMargin(0,0,0,0);
			   Command[] cmds = new Command[1];
			   cmds[0]=new Command("Continue");
			   Dialog.setAutoAdjustDialogSize(true);
			   Dialog.setCommandsAsButtons(true);
			   ScoreStore data = new ScoreStore();
			   // The score and time are stored before the modal Finished dialog opens; after
			   // Continue, control returns to the main screen.
			   data.recordScore(score, this.elapsedMillis);
			   Dialog.show("Finished!",finalContainer,cmds);
			   this.goButton.repaint();
			   // Reset the GIF static. 
			   useGif = false;
			   ((mPustak)this.midlet).getMainScreen().show();
			   return;
			}
		}else if(ae.getSource() == this.adButton){
			// A null adUrl makes the click do nothing, and any exception from platformRequest is
			// swallowed.
			if(this.adUrl!=null){
				try{
					((mPustak)this.midlet).platformRequest(this.adUrl);
				}catch(Exception ee){}
				return; 
			}
		}else if(ae.getSource() instanceof Button){
			// One of the digit button was clicked
			Button b = (Button)ae.getSource();
			String label = b.getText();
			// C removes the last character if there is one. Any other keypad button appends its
			// label only while the text is under two characters, so a third digit is ignored.
			if(label.equals("C")){
	  			if(this.answerArea.getText().length()>0){
	  				this.answerArea.setText(this.answerArea.getText().substring(0,this.answerArea.getText().length()-1));
	  				return;
				}else return;
			}
			if(this.answerArea.getText().length()<2){
	  			this.answerArea.setText(this.answerArea.getText()+label);
			}
		}	
	}

	/**
	 * From FocusListener - Called when button component gets focus; shows the zoomed icon. 
	 */

	public void focusGained(Component cmp) {
		// Icons are reloaded from resources on each focus change; if a load fails, the current
		// icon stays.
		try{
			if(cmp == this.goButton){
			      this.goButton.setIcon(Image.createImage("/GO_zoom.png"));
			      this.goButton.repaint();
			}else if(cmp == this.exitButton){
			      this.exitButton.setIcon(Image.createImage("/EXIT_zoom.png"));
			      this.exitButton.repaint();
			}
		}catch(IOException ie){}
	}

	/**
	 * From FocusListener - Called when button component loses focus; shows the normal icon. 
	 */

	public void focusLost(Component cmp) {
		try{
			if(cmp == this.goButton){
			      this.goButton.setIcon(Image.createImage("/GO.png"));
			      this.goButton.repaint();
			}else if(cmp == this.exitButton){
			      this.exitButton.setIcon(Image.createImage("/EXIT.png"));
			      this.exitButton.repaint();
			}
		}catch(IOException ie){}
	}
	
	/**
	 * Default key handling runs first through super; the code then mirrors key presses onto the
	 * answer field and the keypad focus.
	 */
	public void keyReleased(int keyCode){
            super.keyReleased(keyCode);
            try{
        	// Digit or clear key was pressed
		if(keyCode == -8 || keyCode == -11 || keyCode == -16 || keyCode==-204 || (keyCode >= '0' && keyCode <= '9')){
                    	if(keyCode == -8 || keyCode == -11 || keyCode == -16 || keyCode==-204){
				if(this.answerArea.getText().length()>0){
                			this.answerArea.setText(this.answerArea.getText().substring(0,this.answerArea.getText().length()-1));
        		}
				// Focus moves to C to show which key was hit, and a ResetGoTask is scheduled on
				// the shared timer 100 ms later.
				this.digitButtons[10].requestFocus();
				timer.schedule(new ResetGoTask(this),100);
				return;
			}
			if(keyCode >= '0' && keyCode <= '9'){
                		if(this.answerArea.getText().length()<2){
                    			this.answerArea.setText(this.answerArea.getText()+(keyCode-'0'));
				}else return;
				int num = keyCode-'0';
                            	if(num < 0 || num > 9) return;
                            		// Focuses the matching keypad button, then schedules a
                            		// ResetDigitTask 100 ms later on the same timer.
                            		this.digitButtons[num].requestFocus();
                            		timer.schedule(new ResetDigitTask(this),100);
                        	        return;
                        	}
                    	}
           	}catch(Exception e){}
	}
	
}
