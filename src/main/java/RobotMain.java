/*
 * Creates the display handle and the 3D canvas once at construction, and shows that canvas each
 * time startApp runs.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RobotMain extends MIDlet
{
	private Display display = null;
	private Scene scene = null;
	public void startApp()
	{
		display.setCurrent(scene);
	}
	public void pauseApp()
	{
	}
	public void destroyApp(boolean unconditional)
	{
	}
	
	public RobotMain()
	{
		display = Display.getDisplay(this);	
		scene = new Scene(this);		
	}
}
