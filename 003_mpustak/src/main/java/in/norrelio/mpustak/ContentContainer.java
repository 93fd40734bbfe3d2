/*
 * Lays out a text string as one absolutely positioned Label per character inside a
 * CoordinateLayout, so glyph spacing can be tuned by hand. Text outside braces uses font1, and
 * each label advances x by the font's char width. Text between '{' and '}' uses font2, and its
 * advance is adjusted from the character sets held in the font2 fields and from the next one or
 * two characters. setContentText stores the text and rebuilds the children at once, so both fonts
 * must be set first; changing a font alone does not re-place anything.
 */
package in.norrelio.mpustak;

import com.sun.lwuit.Container;
import com.sun.lwuit.Font;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.CoordinateLayout;

public class ContentContainer extends Container {
    protected String contentText;
    protected Font font1, font2;//font1 for text outside braces, font2 for text inside braces
    /**
     * Current characters that skip the normal advance when the next character is in font2halts5,
     * apart from the j-before-h and k-before-s cases in placeItems.
     */
    protected String font2prior = "jk";
    /**
     * When the next character is found here, placeItems takes its delimiter branch instead of
     * adding charw.
     */
    protected String font2halts = "fhqswzSWZ(+";
    /**
     * These characters are not measured and reuse charw from the previous brace-mode character.
     */
    protected String font2halts0 = "SW";
    protected String font2halts5 = "hqswzZ(+";
    protected String font2halts10 = "";
    /**
     * A next character found here pulls x back. A current character found here gets an extra 3
     * pixels, or 5 if a ';' follows.
     */
    protected String font2haltsback3 = "f";
    /**
     * Each font2adv set overrides the measured width; the number in its name is the width assigned
     * by default, with exceptions in placeItems.
     */
    protected String font2adv5 = "q";
    protected String font2adv6 = "&";
    protected String font2adv7 = "F";
    protected String font2adv8 = "tA[%";
    /**
     * Pixels that must still fit before the right edge for a space not to wrap the line.
     */
    protected int lineEndCheck=40;
    /** Creates a new instance of ContentContainer */

    public ContentContainer() {
    }


    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
        placeItems();
    }

    public Font getFont1() {
        return font1;
    }

    public void setFont1(Font font1) {
        this.font1 = font1;
    }

    public Font getFont2() {
        return font2;
    }

    public void setFont2(Font font2) {
        this.font2 = font2;
    }



    /**
     * Rebuilds every child from contentText, tracking the pen position in x and y. The layout is
     * replaced even when text or a font is missing, so the container is left empty in that case.
     */
    public void placeItems(){
        this.removeAll();//remove previous items
        // The coordinate space is the container's current size, so this should run after the
        // container has been laid out.
        this.setLayout(new CoordinateLayout(getWidth(),getHeight()));
        if (contentText==null)
            return;
        if (font1==null)
            return;
        if (font2==null)
            return;
        int x=0, y=0, charw=0;
        char c;
        // 1 means font1 mode, outside braces, and 2 means font2 mode, inside braces; the brace
        // characters themselves are never drawn.
        int options=1;
        int contentlen = contentText.length();
        for (int i=0; i<contentlen; i++){
            c = contentText.charAt(i);
            // Lines wrap only at spaces. For example, with a width of 240 and lineEndCheck 40, a
            // space at x=205 gives 245>240, so y grows by 20, x resets to 0, and the space is not
            // drawn. A space that fits is drawn like any other character.
            if (c==' '){
                if (x+lineEndCheck>this.getWidth())
                {
                    y=y+((20));
                    x=0;
                    continue;
                }
            }
            if (c=='{'){
                options=2;
                continue;
            }
            if (c=='}'){
                options=1;
                continue;
            }
            // A backslash is how a literal '{' gets drawn, because a real '{' only switches mode.
            if (c=='\\')
                c='{';
            if (options==1){
                charw=font1.charWidth(c);
                Label l = new Label(c+"");
                l.setX(x);
                // font1 labels sit 4 pixels lower than font2 labels on the same line.
                l.setY(y+4);
                l.setHeight(font1.getHeight()+5);
                l.getStyle().setFont(font1);
                l.getStyle().setFgColor(this.getStyle().getFgColor());
                l.setVerticalAlignment(Label.TOP);
                l.getStyle().setBgTransparency(0);
                this.addComponent(l);
                x=x+charw;
            }
            else if (options==2){
                if (font2halts0.indexOf(c)==-1)
                    charw = font2.charWidth(c);
                // 'q' normally advances 5 pixels; before '&' with a measured width of 10 it
                // advances 8.
                if (font2adv5.indexOf(c)!=-1){
                    if (c=='q' && i<contentlen-1 && contentText.charAt(i+1)=='&' && charw==10)
                        charw=8;
                    else
                        charw=5;
                }
                // '&' maps a measured width above 10 to 12, exactly 10 to 8, and anything smaller
                // to 6.
                if (font2adv6.indexOf(c)!=-1){
                    if (charw>10)
                        charw=12;
                    else if (charw==10)
                        charw=8;
                    else
                        charw=6;
                }
                if (font2adv7.indexOf(c)!=-1){
                    charw=7;
                }
                if (font2adv8.indexOf(c)!=-1){
                    if (charw==13)
                        charw=11;
                    else if (charw==15)
                        charw=15;
                    else
                        charw=8;
                }
                Label l = new Label(c+"");
                l.setX(x);
                l.setY(y);
                l.getStyle().setMargin(0, 0, 0, 0);
                l.getStyle().setFont(font2);
                l.setPreferredH(font2.getHeight()+10);
                l.setVerticalAlignment(Label.TOP);
                l.getStyle().setFgColor(this.getStyle().getFgColor());
                l.getStyle().setBgTransparency(0);
                this.addComponent(l);
                // For the last character of the text no advance is applied, since nothing follows
                // it.
                if (i<contentlen-1){//start checks only if current character is not the last char
                    // Ordinary case: a few fixed pairs such as h..f, t+f at width 15, or a+l and
                    // a+x at width 3 get their own spacing; otherwise x grows by charw and control
                    // falls through to the check after the branches.
                    if (font2halts.indexOf(contentText.charAt(i+1))==-1){//Next char is not a delimiter char, now check current and next 2 char combination
                        if ((i<contentlen-2) && contentText.charAt(i+2)=='f' && c=='h'){
                            x=x+14;
                            continue;
                        }
                        else if (contentText.charAt(i+1)=='f' && c=='t' && charw==15){
                            x+=11;
                            continue;
                        }
                        else if ((contentText.charAt(i+1)=='l' && c=='a' && charw==3) || (contentText.charAt(i+1)=='x' && c=='a' && charw==3))
                            continue;
                        else
                            x+=charw;
                    }
                    else{//next char is delimiter char, now check current and next 2 char combination
                        // Every path in this block continues, so these characters skip the common
                        // advance. j before h adds 3, k before s at width 5 subtracts 2, and other
                        // pairs add nothing.
                        if (font2prior.indexOf(c)!=-1 && font2halts5.indexOf(contentText.charAt(i+1))!=-1){
                            if (contentText.charAt(i+1)=='h' && c=='j'){
                                x+=3;
                                continue;
                            }
                            else if (contentText.charAt(i+1)=='s' && c=='k' && charw==5)
                                x-=2;
                            continue;
                        }
                        else if (contentText.charAt(i+1)=='h' && c=='d' && charw==15){
                            x+=8;
                            continue;
                        }
                        else if (contentText.charAt(i+1)=='h' && c=='y' && charw==14){
                            x+=10;
                            continue;
                        }
                        else if (contentText.charAt(i+1)=='S' && c=='k' && charw==15){
                            x-=2;
                            continue;
                        }
                        else if ((i<contentlen-2) && contentText.charAt(i+1)=='S' && contentText.charAt(i+2)=='c' && charw==9){
                            x+=2;
                            continue;
                        }
                        else if (font2halts5.indexOf(contentText.charAt(i+1))!=-1){ //next char is delimiter char with halts of 5 pixel
                            x+=5;
                            continue;
                        }
                        else if (font2halts10.indexOf(contentText.charAt(i+1))!=-1){ //next char is delimiter char with halts of 10 pixel
                            x+=10;
                            continue;
                        }
                        else {
                            //next char moves the current char back
                            if (font2haltsback3.indexOf(contentText.charAt(i+1))!=-1){
                                // A following character from font2haltsback3 moves x back: 5 for
                                // '+', 3 for 'u', 7 otherwise at width 10, 2 at width 9, 3 at
                                // other widths.
                                if (charw==10){
                                    if (c=='+')
                                        x-=5;
                                    else if (c=='u')
                                        x-=3;
                                    else
                                        x-=7;
                                }
                                else if (charw==9)
                                    x-=2;
                                else
                                    x-=3;
                                continue;
                            }
                        }
                    }

                    // Reached after a plain advance or an unmatched delimiter. Characters outside
                    // font2haltsback3 stop here, and those inside it get the extra 3 or 5 pixels.
                    if (font2haltsback3.indexOf(c)==-1)//current char gets no extra advance
                        continue;
                    else if (contentText.charAt(i+1)==';')//current char followed by a semicolon moves forward by 5
                        x+=5;
                    else
                        x+=3;
                }
            }
        }
    }

    public int getLineEndCheck() {
        return lineEndCheck;
    }

    public void setLineEndCheck(int lineEndCheck) {
        this.lineEndCheck = lineEndCheck;
    }
}
