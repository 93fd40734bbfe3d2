/*
 * Runs forever, cycling the animated ad image. On each pass, if PlayScreen's decoder, animated
 * flag and ad button are all set, it shows each frame on the button for that frame's own delay. It
 * then waits ten seconds. Any exception only ends the current pass.
 */
package in.norrelio.mpustak;

import com.sun.lwuit.Image;

final class AnimationThread extends Thread
{

	/**
	 * The owner argument is not kept; all state is read from PlayScreen's static fields on every
	 * pass.
	 */
	AnimationThread(PlayScreen owner)
	{
	}

	public final void run()
	{
		   do
		   {
		      try
		      {
		         GifDecoder anim = PlayScreen.gifDecoder;
		         if(anim != null && PlayScreen.gifAnimated && PlayScreen.adButton != null)
		         {
			         int frameCount = anim.getFrameCount();
			         for(int frame = 0; frame < frameCount; frame++)
			         {
			        	 	Image anImage = anim.getFrame(frame);
			        	 	long pause = anim.getDelay(frame);
			        	 	PlayScreen.adButton.setIcon(anImage);
			        	 	PlayScreen.adButton.repaint();
			        	 	Thread.yield();
			                Thread.sleep(pause);
			         }
		         }
		         Thread.sleep(10000);
		      }
		      catch(Exception localException)
		      {
		      }

		   }
		   while(true);
	}

}
