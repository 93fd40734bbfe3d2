package in.norrelio.mpustak;

import com.sun.lwuit.Image;

final class AnimationThread extends Thread
{

	AnimationThread(PlayScreen owner)
	{
	}

	public final void run()
	{
		   do
		   {
		      try
		      {
		         a anim = PlayScreen.gifDecoder;
		         if(anim != null && PlayScreen.gifAnimated && PlayScreen.adButton != null)
		         {
			         int frameCount = anim.a();
			         for(int frame = 0; frame < frameCount; frame++)
			         {
			        	 	Image anImage = anim.a_5(frame);
			        	 	long pause = anim.a(frame);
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
