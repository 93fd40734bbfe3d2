/*
 * Builds and drives the start-screen form of a LWUIT quiz MIDlet: a wallpaper, a column of five
 * icon buttons, a logo and a caption. The form registers itself as both action and focus listener
 * on its buttons, so `actionPerformed` routes each press by comparing the event source against the
 * stored button fields, and `focusGained`/`focusLost` swap each button's icon between a plain and
 * a `_zoom` image. Start resets the quiz canvas's shared counters and shows it. Scores reads saved
 * results through `ScoreStore` into parallel vectors. About shows a static dialog. Feedback reads
 * text from a modal dialog and POSTs it over `HttpConnection`.
 */
package in.norrelio.mpustak;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.layouts.CoordinateLayout;
import com.sun.lwuit.util.Resources;
import com.sun.lwuit.Container;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.Component;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.Image;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;

/**
 * Implements both listener interfaces itself, so one instance handles every button's clicks and
 * focus changes by identity checks against its own fields.
 */
public final class MainMenu extends Form implements ActionListener, FocusListener
{
	/**
	 * Kept so handlers can end the application and reach the `mPustak` MIDlet's quiz canvas and
	 * update flag; it is cast to `mPustak`, so it must be one.
	 */
	private MIDlet midlet;

	private Button startButton;
	private Button scoresButton;
	private Button aboutButton;
	private Button feedbackButton;
	private Button exitButton;

	/**
	 * Shared font bundle taken from the MIDlet; every label's font is looked up here by name.
	 */
	private Resources fontResources;
	
	/**
	 * Held as a field rather than a local so the text can be read back after the blocking feedback
	 * dialog returns; it is replaced on each Feedback press.
	 */
	private TextArea feedbackField;

	// removes the borders and the background of every style of the item
	private static void clearStyle(Component item)
	{
		// Borders are cleared on the current, selected and unselected styles so the look does not
		// change when focus moves.
		item.getStyle().setBorder(null);
		item.getSelectedStyle().setBorder(null);
		item.getUnselectedStyle().setBorder(null);
		
		// Only a `Button` has a pressed style, so the cast is guarded and plain labels skip this
		// step.
		if(item instanceof Button)
			((Button)item).getPressedStyle().setBorder(null);
		
		// Transparency 0 makes the background fully see-through, so the form's wallpaper shows
		// behind the item.
		item.getStyle().setBgTransparency(0);
		item.getSelectedStyle().setBgTransparency(0);
		item.getUnselectedStyle().setBgTransparency(0);
		
		if(item instanceof Button)
			((Button)item).getPressedStyle().setBgTransparency(0);
	}

	/**
	 * Requires the MIDlet to be an `mPustak`; any other MIDlet fails the cast below with a
	 * `ClassCastException`.
	 */
	public MainMenu(MIDlet midlet)
	{
		this.midlet = midlet;

		fontResources = ((mPustak)midlet).fontResources;

		// One `IOException` from the wallpaper or any button icon abandons the remaining setup:
		// components added so far stay, later ones are never added, and an error dialog is shown.
		try
		{
			setLayout(new BoxLayout(BoxLayout.Y_AXIS));
			setBgImage(Image.createImage("/wallpaper240x320.jpg"));
			
			// spacer above the menu buttons
			Label bar = new Label("");
			
			// A blank 55-pixel label pushes the buttons down in the vertical `BoxLayout`, clearing
			// the top of the wallpaper.
			bar.setHeight(55);
			clearStyle(bar);
			
			addComponent(bar);

			// menu buttons
			startButton = new Button(" ");
			// The single-space text leaves the icon to carry the visual; focus and action
			// listeners are both attached so the icon can swap and the press is routed.
			startButton.setAlignment(Component.CENTER);
			clearStyle(startButton);
			startButton.setIcon(Image.createImage("/START.png"));
			startButton.addFocusListener(this);
			startButton.addActionListener(this);
			addComponent(startButton);
			
			scoresButton = new Button(" ");
			scoresButton.setAlignment(Component.CENTER);
			clearStyle(scoresButton);
			scoresButton.setIcon(Image.createImage("/SCORES.png"));
			scoresButton.addFocusListener(this);
			scoresButton.addActionListener(this);
			addComponent(scoresButton);
			
			aboutButton = new Button(" ");
			aboutButton.setAlignment(Component.CENTER);
			clearStyle(aboutButton);
			aboutButton.setIcon(Image.createImage("/ABOUT.png"));
			aboutButton.addFocusListener(this);
			aboutButton.addActionListener(this);
			addComponent(aboutButton);
			
			feedbackButton = new Button(" ");
			feedbackButton.setAlignment(Component.CENTER);
			clearStyle(feedbackButton);
			feedbackButton.setIcon(Image.createImage("/FEEDBACK.png"));
			feedbackButton.addFocusListener(this);
			feedbackButton.addActionListener(this);
			addComponent(feedbackButton);
			
			exitButton = new Button(" ");
			exitButton.setAlignment(Component.CENTER);
			clearStyle(exitButton);
			exitButton.setIcon(Image.createImage("/EXITMAIN.png"));
			exitButton.addActionListener(this);
			exitButton.addFocusListener(this);
			addComponent(exitButton);

			// Nested so a missing logo image only logs and the caption below is still added.
			try
			{
				Image logoImage = Image.createImage("/NorreLio.png");

				Label logo = new Label(logoImage);
				logo.getStyle().setBorder(null);
				logo.getStyle().setPadding(0,0,0,0);
				logo.setAlignment(Component.CENTER);
				
				clearStyle(logo);

				addComponent(logo);
			}
			
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
			
			Label copyright = new Label("(c) 2011 Acme Apps Ltd");
			// Needs the font named `mPustakFont` to be present in the resource bundle.
			copyright.getStyle().setFont(fontResources.getFont("mPustakFont"));
			clearStyle(copyright);
			copyright.setAlignment(Component.CENTER);
			
			addComponent(copyright);
		}
		catch(IOException ex)
		{
			// Shown only when the outer block fails, which happens while the form is still being
			// built.
			Dialog.show("Exception", "Exception occured.", "OK", "Cancel");
			ex.printStackTrace();
		}
	}

	public final void actionPerformed(ActionEvent event)
	{
		// Each branch matches the source by reference against the stored buttons; a source that
		// matches none of them does nothing.
		if(event.getSource() == exitButton)
		{
			// Ends the MIDlet straight away; no save or cleanup is done first.
			midlet.notifyDestroyed();
		}
		
		else if(event.getSource() == startButton)
		{
			// Uses the canvas's own `midlet` and `fontResources` below, so the canvas must already
			// be set up by the MIDlet.
			QuizCanvas quiz = ((mPustak)midlet).getQuizCanvas();
			
			Container loading = new Container();
			
			// The connecting notice appears only while the MIDlet reports no update check done. It
			// is purely visual: a two-second `TYPE_NONE` dialog with no commands that closes on
			// its timeout.
			if(!((mPustak)quiz.midlet).isUpdateChecked())
			{
				loading.setLayout(new CoordinateLayout(160,100));
				
				Label loadingLabel1 = new Label("Connecting to the");
				loadingLabel1.getStyle().setFont(quiz.fontResources.getFont("mPustakFont12"));
				loadingLabel1.setX(0);
				loadingLabel1.setY(30);
				loadingLabel1.setWidth(160);
				loadingLabel1.setAlignment(Component.CENTER);
				
				loading.addComponent(loadingLabel1);
				
				Label loadingLabel2 = new Label("Internet...");
				loadingLabel2.getStyle().setFont(quiz.fontResources.getFont("mPustakFont12"));
				loadingLabel2.setX(0);
				loadingLabel2.setY(45);
				loadingLabel2.setWidth(160);
				loadingLabel2.setAlignment(Component.CENTER);
				
				loading.addComponent(loadingLabel2);
				
				loading.getStyle().setBorder(	Border.createRoundBorder(20,20));
				loading.getSelectedStyle().setBorder(	Border.createRoundBorder(20,20));
			
				loading.getStyle().setPadding(0,0,0,0);
				loading.getSelectedStyle().setPadding(0,0,0,0);
					
				// Blocks for the 2000 ms timeout before the instructions dialog is built.
				Dialog.show("CONNECTING", loading, null, Dialog.TYPE_NONE, null, 2000L);
			}
			
			Container formContent = new Container();
			
			formContent.setLayout(new CoordinateLayout(160, 100));
					
			// Embedded line breaks lay out the instructions; the text area is read-only and
			// unfocusable, so the only focus target in the dialog is the Continue command.
			TextArea box = new TextArea("There are 10 questions.\nYou can TYPE the answer\nusing keypad or SELECT\nnumbers from screen.\n\nOn each screen, press\nthe CENTER button or\npress the GO button\nto continue.\n\nGood Luck!");
			box.getStyle().setFont(quiz.fontResources.getFont("mPustakFont"));
			
			box.setEditable(false);
			box.setFocusable(false);
			
			box.getStyle().setBorder(null);

			box.setX(5);
			box.setY(10);
	
			formContent.addComponent(box);
			
			formContent.getStyle().setBorder(	Border.createRoundBorder(20,20));
			formContent.getSelectedStyle().setBorder(	Border.createRoundBorder(20,20));
			
			formContent.getStyle().setPadding(0,0,0,0);
			formContent.getSelectedStyle().setPadding(0,0,0,0);
	
			Command[] commands = { new Command("Continue") };
			
			// Makes Continue an on-screen button; the same static setting carries over to later
			// dialogs until it is changed again.
			Dialog.setCommandsAsButtons(true);
			
			// Started before the blocking instructions dialog, so whatever it does begins while
			// the user is still reading.
			UpdateChecker t = new UpdateChecker(quiz);
			t.start();
			// Blocks until Continue is pressed, so the quiz state below is reset only after the
			// user dismisses the dialog.
			Dialog.show("Start!", formContent, commands);
			
			// Resets the canvas's shared counters on every start, so a new game never carries over
			// the previous score or answered pairs. The start time is taken after the dialog
			// closes, so reading time is not counted.
			quiz.questionNumber = 1;
			quiz.score = 0;
			
			quiz.answeredPairs = new Hashtable();

			quiz.startTime = System.currentTimeMillis();
			
			quiz.show();
		}

		else if(event.getSource() == scoresButton)
		{
			Vector scores, times, months, days, years;
			scores = new Vector();
			times = new Vector();
			months = new Vector();
			days = new Vector();
			years = new Vector();
			
			ScoreStore ss = new ScoreStore();
			
			// Fills the five vectors in parallel; index `i` in each one describes the same saved
			// result.
			ss.loadResults(scores,times,months,days,years);
			
			Container formContent = new Container();
			
			formContent.setLayout(new CoordinateLayout(150, 300));
					
			// An empty store falls through to the explanatory text instead of a table.
			if(scores.size() > 0)
			{
				TextArea box = new TextArea("Last 5 Scores");
				box.getStyle().setFont(fontResources.getFont("mPustakFont20"));
				
				box.setEditable(false);
				box.setFocusable(false);

				box.getStyle().setBorder(null);

				box.setX(5);
				box.setY(10);
				box.setWidth(150);
				box.setAlignment(Component.CENTER);

				formContent.addComponent(box);

				Container grid = new Container();
		
				// Six rows by three columns: one header row plus room for up to five result rows.
				grid.setLayout(new GridLayout(6,3));
				
				grid.getStyle().setMargin(0,0,0,0);
				grid.getStyle().setPadding(0,0,0,0);

				{
					Label gridLabelLeft = new Label("Score");
					grid.addComponent(gridLabelLeft);
					
					gridLabelLeft.setAlignment(Component.CENTER);
					
					// Black background with white text (`0xffffff`) marks the three header cells
					// apart from the data rows.
					gridLabelLeft.getStyle().setBgColor(0);
					gridLabelLeft.getStyle().setFgColor(0xffffff);

					Label gridLabelCenter = new Label("Time");
					grid.addComponent(gridLabelCenter);
					
					gridLabelCenter.setAlignment(Component.CENTER);

					gridLabelCenter.getStyle().setBgColor(0);
					gridLabelCenter.getStyle().setFgColor(0xffffff);
					
					Label gridLabelRight = new Label("Date");
					grid.addComponent(gridLabelRight);
					
					gridLabelRight.setAlignment(Component.CENTER);

					gridLabelRight.getStyle().setBgColor(0);
					gridLabelRight.getStyle().setFgColor(0xffffff);
					
					// Walks indices from the last down to 0 and runs only while the index is below
					// 5. For example, with 3 stored scores it visits indices 2, 1 and 0 in that
					// order, giving three rows under the header.
					for(int i = scores.size() - 1; (i < 5) && (i >= 0); i--)
					{
						// Each row holds the score out of 10, the stored time as text, and the day
						// followed by the month.
						grid.addComponent(new Label(scores.elementAt(i) + " / 10"));
						
						grid.addComponent(new Label(times.elementAt(i).toString()));
						
						grid.addComponent(new Label(days.elementAt(i) + " " + months.elementAt(i)));
					}
				}


				grid.setX(0);
				grid.setY(70);
				
				formContent.addComponent(grid);
			}
			else
			{
				TextArea box = new TextArea("Once you have answered 10 questions once or more, this option will show you the last 5 scores you achieved.\n\nPress START on the main screen to play.");
				
				box.getStyle().setFont(fontResources.getFont("mPustakFont12"));
				
				box.setEditable(false);
				box.setFocusable(false);
				
				box.getStyle().setBorder(null);

				box.setX(5);
				box.setY(10);
				box.setWidth(150);
				box.setHeight(160);
				
				box.setAlignment(Component.CENTER);
		
				formContent.addComponent(box);
			}
			
			formContent.getStyle().setBorder(	Border.createRoundBorder(20,20));
			formContent.getSelectedStyle().setBorder(	Border.createRoundBorder(20,20));
			
			formContent.getStyle().setPadding(0,0,0,0);
			formContent.getSelectedStyle().setPadding(0,0,0,0);

			Command[] commands = { new Command("Continue") };
			
			Dialog.setCommandsAsButtons(true);
			// `Dialog.show` blocks until Continue; the vectors and container are discarded
			// afterwards.
			Dialog.show("SCORES", formContent, commands);
		}

		else if(event.getSource() == aboutButton)
		{
			Container formContent = new Container();
		
			// `CoordinateLayout` places each label at the absolute x/y set on it, so the 160 by
			// 180 size must stay in step with those y values (10 to 165) or lower lines would
			// clip.
			formContent.setLayout(new CoordinateLayout(160, 180));

			formContent.setWidth(160);
			formContent.setHeight(180);
			
			formContent.getStyle().setPadding(0,0,0,0);
			formContent.getSelectedStyle().setPadding(0,0,0,0);

			Label label1 = new Label("mPustak");
			label1.getStyle().setFont(fontResources.getFont("mPustakFont20"));

			label1.setFocusable(false);
			label1.getStyle().setBorder(null);

			label1.setX(0);
			label1.setY(10);
			label1.setWidth(160);
			label1.setAlignment(Component.CENTER);

			formContent.addComponent(label1);
			
			Label label2a = new Label("This mPustak App is");
			label2a.getStyle().setFont(fontResources.getFont("mPustakFont"));
			label2a.setFocusable(false);
			label2a.getStyle().setBorder(null);
			label2a.getStyle().setPadding(3,3,3,3);
			label2a.setX(0);
			label2a.setY(35);
			label2a.setWidth(160);
			label2a.setHeight(30);
			
			label2a.setAlignment(Component.CENTER);
			formContent.addComponent(label2a);
			
			Label label2b = new Label("FREE to download.");
			label2b.getStyle().setFont(fontResources.getFont("mPustakFont"));
			label2b.setFocusable(false);
			label2b.getStyle().setBorder(null);
			label2b.getStyle().setPadding(3,3,3,3);
			// Placed 18 pixels below the previous label so the two lines read as one sentence.
			label2b.setX(0);
			label2b.setY(53);
			label2b.setWidth(160);
			label2b.setHeight(30);

			label2b.setAlignment(Component.CENTER);
			formContent.addComponent(label2b);
			
			Label labelWebsite = new Label(" www.quizapp.example ");
			labelWebsite.getStyle().setFont(fontResources.getFont("mPustakFont12"));
			labelWebsite.setFocusable(false);
			labelWebsite.getStyle().setBorder(null);
			labelWebsite.getStyle().setFgColor(0x0000ff);
			labelWebsite.setX(0);
			labelWebsite.setY(75);
			labelWebsite.getStyle().setPadding(3,3,3,3);

			labelWebsite.setWidth(160);
			labelWebsite.setAlignment(Component.CENTER);
			formContent.addComponent(labelWebsite);
			
			TextArea label5 = new TextArea("v1.0");
			label5.getStyle().setFont(fontResources.getFont("mPustakFont"));
			label5.setEditable(false);
			label5.setFocusable(false);
			label5.getStyle().setBorder(null);
			label5.getStyle().setPadding(3,3,3,3);
			label5.setX(0);
			label5.setY(95);
			label5.setWidth(160);
			label5.setHeight(30);
			label5.setAlignment(Component.CENTER);
			
			formContent.addComponent(label5);


			// A missing logo is logged and skipped; the text lines below are still added.
			try
			{
				Image logoImage = Image.createImage("/NorreLio.png");

				Label label3 = new Label(logoImage);
				label3.getStyle().setBorder(null);

				label3.getStyle().setPadding(3,3,3,3);
				label3.setX(0);
				label3.setY(110);
				label3.setAlignment(Component.CENTER);

				formContent.addComponent(label3);
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}

			Label emailSite = new Label("www.studio.example");
			emailSite.getStyle().setFont(fontResources.getFont("mPustakFont"));

			emailSite.setFocusable(false);
			emailSite.getStyle().setBorder(null);
			emailSite.getStyle().setFgColor(0x0000ff);

			emailSite.setX(0);
			emailSite.setY(150);
			emailSite.getStyle().setPadding(3,3,3,3);
			emailSite.setWidth(160);
			emailSite.setAlignment(Component.CENTER);

			formContent.addComponent(emailSite);

			Label label4 = new Label("info@studio.example");

			label4.getStyle().setFont(fontResources.getFont("mPustakFont"));

			label4.setFocusable(false);
			label4.getStyle().setBorder(null);
			label4.getStyle().setFgColor(0x0000ff);

			label4.setX(0);
			label4.setY(165);
			label4.getStyle().setPadding(3,3,3,3);
			label4.setWidth(160);
			label4.setAlignment(Component.CENTER);
			
			formContent.addComponent(label4);

			formContent.getStyle().setBorder(	Border.createRoundBorder(20,20));
			formContent.getSelectedStyle().setBorder(	Border.createRoundBorder(20,20));

			formContent.getStyle().setPadding(0,0,0,0);
			formContent.getSelectedStyle().setPadding(0,0,0,0);

			Command[] commands = { new Command("Continue") };

			Dialog.setCommandsAsButtons(true);
			Dialog.show("ABOUT", formContent, commands);
		}

		else if(event.getSource() == feedbackButton)
		{
			// Uses the same 160 by 180 coordinate frame as the About dialog, with the text field
			// set at y 95, between the prompt lines and the address.
			Container formContent = new Container();
		
			formContent.setLayout(new CoordinateLayout(160, 180));

			formContent.setWidth(160);
			formContent.setHeight(180);
			
			formContent.getStyle().setPadding(0,0,0,0);
			formContent.getSelectedStyle().setPadding(0,0,0,0);
			
			Label label1 = new Label("mPustak");
			label1.getStyle().setFont(fontResources.getFont("mPustakFont20"));

			label1.setFocusable(false);
			label1.getStyle().setBorder(null);

			label1.setX(0);
			label1.setY(10);
			label1.setWidth(160);
			label1.setAlignment(Component.CENTER);

			formContent.addComponent(label1);
			
			Label label2 = new Label("Please provide your");
			label2.getStyle().setFont(fontResources.getFont("mPustakFont"));
			label2.setFocusable(false);
			label2.getStyle().setBorder(null);
			label2.getStyle().setPadding(3,3,3,3);
			label2.setX(0);
			label2.setY(35);
			label2.setWidth(160);
			label2.setHeight(35);
			label2.setAlignment(Component.CENTER);
			
			formContent.addComponent(label2);
			
			Label label3 = new Label("valuable feedback below");
			label3.getStyle().setFont(fontResources.getFont("mPustakFont"));
			
			label3.setFocusable(false);
			label3.getStyle().setBorder(null);
			label3.getStyle().setPadding(3,3,3,3);
			
			label3.setX(0);
			label3.setY(60);
			label3.setWidth(160);
			label3.setHeight(30);
			label3.setAlignment(Component.CENTER);
			
			formContent.addComponent(label3);
			
			Label label4 = new Label("info@studio.example");

			label4.getStyle().setFont(fontResources.getFont("mPustakFont12"));

			label4.setFocusable(false);
			label4.getStyle().setBorder(null);
			label4.getStyle().setFgColor(0x0000ff);

			label4.setX(0);
			label4.setY(150);
			label4.getStyle().setPadding(3,3,3,3);
			label4.setWidth(160);
			label4.setAlignment(Component.CENTER);
			
			formContent.addComponent(label4);
			
			// Five rows by 23 columns; its fixed width and height of 140 by 50 are set below
			// because coordinate layout does not size it.
			feedbackField = new TextArea("", 5, 23);
			feedbackField.setHint("Press CENTER key to enter feedback");
			
			feedbackField.getStyle().setFont(fontResources.getFont("mPustakFont"));
			feedbackField.getStyle().setPadding(3,3,3,3);
			feedbackField.setX(10);
			feedbackField.setY(95);
			feedbackField.setEditable(true);
			feedbackField.getStyle().setFgColor(0x000000);
			feedbackField.getSelectedStyle().setFgColor(0x000000);
			feedbackField.getStyle().setBorder(Border.createLineBorder(2));
			feedbackField.getSelectedStyle().setBorder(Border.createLineBorder(2));
			feedbackField.getStyle().setBgColor(0xECF2B1);
			feedbackField.getSelectedStyle().setBgColor(0xECF2B1);
			feedbackField.setWidth(140);
			feedbackField.setHeight(50);
			feedbackField.setAlignment(Component.CENTER);
			// Registers the form as focus listener, but `focusGained`/`focusLost` match no branch
			// for this field, so focus changes on it do nothing.
			feedbackField.addFocusListener(this);
			
			formContent.addComponent(feedbackField);
			
			formContent.getStyle().setBorder(	Border.createRoundBorder(20,20));
			formContent.getSelectedStyle().setBorder(	Border.createRoundBorder(20,20));
			
			formContent.getStyle().setPadding(0,0,0,0);
			formContent.getSelectedStyle().setPadding(0,0,0,0);
			
			Command[] commands = { new Command("Submit") };
			
			// Turns off on-screen buttons so Submit is shown as a soft command rather than a
			// button inside the body.
			Dialog.setCommandsAsButtons(false);
			// Blocks until Submit; the text is read only after the dialog closes.
			Dialog.show("FEEDBACK", formContent, commands);
			
			// Trimming means input that is only whitespace counts as empty. Empty input sends
			// nothing and shows no message.
			String s = feedbackField.getText().trim();
			
			// post the entered feedback to the server
			if(!s.equals(""))
			{
				String url = "http://update.quizapp.example/api/f.php";
				
				// Form-encoded body. Only the feedback text goes through `mPustak.urlEncode`; the
				// id from `ScoreStore.getUniqueId()` is added as it stands.
				String post =	"c=j&a=div&l=en&v=" + "1.0" +
															"&i=" + new ScoreStore().getUniqueId() +
															"&f=" + mPustak.urlEncode(s);
				
				HttpConnection	req = null;
				OutputStream	os = null;
				
				try
				{
					// `READ_WRITE` is needed because the request writes a body and then reads the
					// response code.
					req = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
					
					req.setRequestMethod(HttpConnection.POST);
					
					req.setRequestProperty(	"Content-Type",
																	"application/x-www-form-urlencoded");
					
					req.setRequestProperty("User-Agent", "mPustak/1.0");
					
					// The length is taken from the same `getBytes()` call used to write the body
					// below, so the header and the bytes sent agree in the platform's default
					// encoding.
					req.setRequestProperty(	"Content-Length",
																	"" + post.getBytes().length);
					
					os = req.openOutputStream();
					
					os.write(post.getBytes());
					
					os.flush();
					
					// Reading the response code completes the request. Only HTTP 200 counts as
					// success; any other code shows the same message as a failure.
					if(req.getResponseCode() == HttpConnection.HTTP_OK)
					{
						Dialog.show("FEEDBACK", "Feedback submitted successfully.", "OK", null);
					}
					else
					{
						Dialog.show("Oops!", "There was an error submitting feedback. Please check Internet access and try again.", "OK", null);
					}
				}
				catch(Exception ex)
				{
					// Any exception from opening, writing or reading lands here, and the user sees
					// one generic message.
					Dialog.show("Oops!", "There was an error submitting feedback. Please check Internet access and try again.", "OK", null);
					ex.printStackTrace();
				}
				finally
				{
					// The stream is closed before the connection, and each close is wrapped
					// separately so a failing stream close does not skip closing the connection.
					if(os != null)
					{
						try
						{
							os.close();
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
					
					if(req != null)
					{
						try
						{
							req.close();
						}
						catch(Exception ex)
						{
							// A failure while closing the connection shows the error dialog too.
							// This can follow an earlier success dialog, so the user may see both.
							Dialog.show("Oops!", "There was an error submitting feedback. Please check Internet access and try again.", "OK", null);
							ex.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Each branch reloads its `_zoom` image from the JAR on every focus change. If loading fails,
	 * the exception is logged and the previous icon stays in place.
	 */
	public final void focusGained(Component item)
	{
		try
		{
			if(item == startButton)
			{
				startButton.setIcon(Image.createImage("/START_zoom.png"));
				// Repaints only the button whose icon changed, not the whole form.
				startButton.repaint();
			}
			else if(item == scoresButton)
			{
				scoresButton.setIcon(Image.createImage("/SCORES_zoom.png"));
				scoresButton.repaint();
			}
			else if(item == aboutButton)
			{
				aboutButton.setIcon(Image.createImage("/ABOUT_zoom.png"));
				aboutButton.repaint();
			}
			else if(item == feedbackButton)
			{
				feedbackButton.setIcon(Image.createImage("/FEEDBACK_zoom.png"));
				feedbackButton.repaint();
			}
			else if(item == exitButton)
			{
				exitButton.setIcon(Image.createImage("/EXITMAIN_zoom.png"));
				exitButton.repaint();
			}
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The mirror of `focusGained`: it restores each button's plain icon, with the same image names
	 * the constructor uses. The two methods must keep matching file names, or a button would keep
	 * showing its zoomed icon after focus leaves.
	 */
	public final void focusLost(Component item)
	{
		try
		{
			if(item == startButton)
			{
				startButton.setIcon(Image.createImage("/START.png"));
				startButton.repaint();
			}
			else if(item == scoresButton)
			{
				scoresButton.setIcon(Image.createImage("/SCORES.png"));
				scoresButton.repaint();
			}
			else if(item == aboutButton)
			{
				aboutButton.setIcon(Image.createImage("/ABOUT.png"));
				aboutButton.repaint();
			}
			else if(item == feedbackButton)
			{
				feedbackButton.setIcon(Image.createImage("/FEEDBACK.png"));
				feedbackButton.repaint();
			}
			else if(item == exitButton)
			{
				exitButton.setIcon(Image.createImage("/EXITMAIN.png"));
				exitButton.repaint();
			}
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}
}
