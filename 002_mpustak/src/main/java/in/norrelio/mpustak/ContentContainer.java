/*
 * Lays out a text as one Label per character at absolute positions, drawing plain runs with font1
 * and runs between '{' and '}' with font2. setContentText stores the text and rebuilds
 * immediately, so the fonts and lineEndCheck must be set first, and the container should already
 * be sized because its width drives wrapping. Font2 advances come from fixed width overrides and
 * pair rules that look one or two characters ahead.
 */
package in.norrelio.mpustak;

import com.sun.lwuit.Container;
import com.sun.lwuit.Font;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.CoordinateLayout;

public class ContentContainer extends Container
{
	protected String contentText;
	protected Font font1;
	protected Font font2;
	/**
	 * These sets are only searched with indexOf: font2halts marks next characters that trigger the
	 * halt rules, the numbered sets choose fixed advances or widths, and font2prior lists
	 * characters that get no advance before a font2halts5 character.
	 */
	protected String font2prior = "jk";
	protected String font2halts = "fhqswzSWZ(+";
	protected String font2halts0 = "SW";
	protected String font2halts5 = "hqswzZ(+";
	protected String font2halts10 = "";
	protected String font2haltsback3 = "f";
	protected String font2adv5 = "q";
	protected String font2adv6 = "&";
	protected String font2adv7 = "F";
	protected String font2adv8 = "tA[%";
	protected int lineEndCheck = 40;
	
	public String getContentText()
	{
		return contentText;
	}

	public void setContentText(String aText)
	{
		this.contentText = aText;
		placeItems();
	}
	
	public Font getFont1()
	{
		return font1;
	}

	public void setFont1(Font aFont)
	{
		this.font1 = aFont;
	}

	public Font getFont2()
	{
		return font2;
	}

	public void setFont2(Font aFont)
	{
		this.font2 = aFont;
	}

	public void placeItems()
	{
		
		removeAll();
		setLayout(new CoordinateLayout(getWidth(), getHeight()));
		// The container is cleared and given a fresh layout before this check, so missing text or
		// fonts leave it empty.
		if(contentText == null || font1 == null || font2 == null)
			return;
		int y = 0;
		int x = 0;
		int chWidth = 0;
		// 1 draws with font1, 2 draws with font2; '{' and '}' switch between them
		int i_index = 1;
		int j_len = contentText.length();
		Label label;
		for( int j = 0; j < j_len; j++)
		{
			char c;
			if((c = contentText.charAt( j )) == '\n' || ( c == ' ' && (x + lineEndCheck) > getWidth()))
			{
				y += 20;
				x = 0;
			}
			else
			if(c == '{')
				i_index = 2; 
			else
			if(c == '}')
				i_index = 1;
			else
			{
				// Escapes let braces be shown: a backslash draws '{', and a "//" pair draws '}'
				// while skipping the second slash.
				if(c == '\\')
					c = '{';
				if(c == '/' && j < (j_len - 1) && contentText.charAt(j+1) == '/')
				{
					c = '}';
					j++;
				}
				if(i_index == 1)
				{
					chWidth = font1.charWidth(c);
					label = new Label(c + "");
					label.setX(x);
					// Font1 glyphs sit 4 pixels lower than font2 glyphs on the same line.
					label.setY(y+4);
					label.setHeight(font1.getHeight()+5);
					label.getStyle().setFont(font1);
					label.getStyle().setFgColor(getStyle().getFgColor());
					label.setVerticalAlignment(Label.TOP);
					label.getStyle().setBgTransparency(0);
					addComponent(label);
					x += chWidth;
				}
				else
				if(i_index == 2)
				{
					// For 'S' and 'W' the width is not recomputed, so chWidth keeps the previous
					// character's value, which the later rules compare against.
					if(font2halts0.indexOf(c) == -1)
						chWidth = font2.charWidth(c);
					//check for different widths of characters
					if(font2adv5.indexOf(c) != -1)
					{
						if( c == 'q' && j < (j_len - 1) && contentText.charAt(j+1) == '&' && chWidth == 10)
							chWidth = 8;
						else
						if( c == 'q' && j < (j_len - 1) && contentText.charAt(j+1) == 'r' && chWidth == 10)
							chWidth = 11;
						else
							chWidth = 5;
					}
					if(font2adv6.indexOf(c) != -1)
					{
						if(chWidth > 10)
							chWidth = 12;
						else
						if(chWidth == 10)
							chWidth = 8;
						else
							chWidth = 6;
					}
					if(font2adv7.indexOf(c) != -1)
						chWidth = 7;
					if(font2adv8.indexOf(c) != -1)
					{
						if(chWidth == 13)
							chWidth = 11;
						else
						if(chWidth == 15)
							chWidth = 15;
						else
							chWidth = 8;
					}
					label = new Label(c + "");
					label.setX(x);
					label.setY(y);
					label.getStyle().setMargin(0,0,0,0);
					label.getStyle().setFont(font2);
					label.setPreferredH(font2.getHeight()+10);
					label.setVerticalAlignment(Label.TOP);
					label.getStyle().setFgColor(getStyle().getFgColor());
					label.getStyle().setBgTransparency(0);
					addComponent(label);

					//adjust location of the next character
					if(j < (j_len - 1))
					{
						// leaving this block applies the default advance of 3
						w:
						{
							// When the next character is not a halt character, x normally grows by
							// chWidth alone, because the check after this branch continues for any
							// c other than 'f'.
							if(font2halts.indexOf(contentText.charAt(j+1)) == -1)
							{
								if(j < (j_len-2) && contentText.charAt(j+2) == 'f' && c == 'h')
								{
									x += 14;
									continue;
								}
								if(contentText.charAt(j+1) == 'f' && c == 't' && chWidth == 15)
								{
									x += 11;
									continue;
								}
								if((contentText.charAt(j+1) == 'l' && c == 'a' && chWidth == 3)
										||(contentText.charAt(j+1) == 'x' && c == 'a' && chWidth == 3))
									continue;
								x += chWidth;
							}
							else
							{
								//next char is a halt char
								if(font2prior.indexOf(c) != -1 && font2halts5.indexOf(contentText.charAt(j+1)) != -1)
								{
									if(contentText.charAt(j+1) == 'h' && c == 'j')
										break w;
									if(contentText.charAt(j+1) == 's' && c == 'k' && chWidth == 5)
										x -= 2;
									continue;
								}
								//adjust position for specific character pairs by exceptional rules
								if(contentText.charAt(j+1) == 'h' && c == 'd' && chWidth == 15)
								{
									x += 8;
									continue;
								}
								if(contentText.charAt(j+1) == 'z' && c == 'r' && chWidth == 12)
									break w;
								if(contentText.charAt(j+1) == 'h' && c == 'y' && chWidth == 14)
								{
									x += 10;
									continue;
								}
								if(contentText.charAt(j+1) == 'h' && c == '}' && chWidth == 14)
								{
									x += 10;
									continue;
								}
								if(contentText.charAt(j+1) == 'S' && c == 'k' && chWidth == 15)
								{
									x -= 2;
									continue;
								}
								if(contentText.charAt(j+1) == 'S' && c == 'k' && chWidth == 5)
								{
									x -= 5;
									continue;
								}
								if(j < (j_len - 2) && contentText.charAt(j+1) == 'S' && contentText.charAt(j+2) == 'c' && chWidth == 9)
								{
									x += 2;
									continue;
								}
								// For example, "ah" moves x by 5 only.
								if((font2halts5.indexOf(contentText.charAt(j+1)) != -1))
								{
									x += 5;
									continue;
								}
								if((font2halts10.indexOf(contentText.charAt(j+1)) != -1))
								{
									x += 10;
									continue;
								}
								// Before 'f', x moves back. With chWidth 10 it moves back 5 after
								// '+', 3 after 'u' and 7 otherwise; with chWidth 9 it moves back
								// 2; otherwise it moves back 3.
								if((font2haltsback3.indexOf(contentText.charAt(j+1)) != -1))
								{
									if(chWidth == 10)
									{
										if(c == '+')
											x -= 5;
										else
										if(c == 'u')
											x -= 3;
										else
											x -= 7;
									}
									else
									if(chWidth == 9)
										x -= 2;
									else
										x -= 3;
									continue;
								}
							}
							//check if the subsequent char is some thing like ;
							if(font2haltsback3.indexOf(c) == -1)
								continue;
							if(contentText.charAt(j+1) == ';')
							{
								x += 5;
								continue;
							}
						}
						x += 3;
					}
				}
			}
		}
	}

	public int getLineEndCheck()
	{
		return lineEndCheck;
	}

	/**
	 * A new value takes effect on the next placeItems call.
	 */
	public void setLineEndCheck(int aCheck)
	{
		this.lineEndCheck = aCheck;
	}
	
}
