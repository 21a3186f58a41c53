/*
 * Loads a 3D world from a bundled M3G resource and adds its own camera, light and background to
 * it. A background thread then loops: it advances the animation on one model group, applies the
 * held game keys to that group, renders the world, draws the 2D overlay and flushes. The soft
 * keys, handled separately in keyPressed, exit the application or cycle the shared light through
 * four modes. The constructor finishes all setup before it starts the thread, because run reads
 * camera, group and light.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.Transformable;
import javax.microedition.m3g.World;
import javax.microedition.midlet.MIDlet;

public class Scene extends GameCanvas implements Runnable  {
	private MIDlet midlet;
	private Graphics3D g3d;
	private World world;
	private Camera camera;
	private Light light;
	private int lightIndex=0;
	private Background background;
	
	private Group group;
	
	private Image lightImage, exitImage;
	private String lightType = "Ambient Light";
	private AnimationTrack at;
	/**
	 * Captured once after switching to full-screen mode, then used for the camera aspect ratio and
	 * for anchoring the button images.
	 */
	private final int WIDTH,HEIGHT;	
	
	public Scene(MIDlet midlet) {
		super(false); // don't suppress key events
		
		this.midlet = midlet;
		setFullScreenMode(true);
		WIDTH  = getWidth();
		HEIGHT = getHeight();
		g3d = Graphics3D.getInstance();
		Object3D[] roots = null;
		
		try{
			roots = Loader.load("/res/robot.m3g");
		}catch(Exception e){
			System.out.println("Failed to load model!");
		}
		
		for(int i=0; i<roots.length;i++){
			System.out.println(i+" : "+roots[i]);
		}
		
		// The cast requires the first root in the file to be a World, or a ClassCastException is
		// thrown.
		world  = (World)roots[0];
		
		showWorld(world, true, 0);
		
		// The world's third child is taken as the model group that is animated, moved and rotated;
		// it is turned -90 degrees about X.
		group = (Group)world.getChild(2);
		group.postRotate(-90, 1, 0, 0);	
		System.out.println("getAnimationTrackCount()="+group.getAnimationTrackCount());
		
		camera = new Camera();		
		
		// On a 240x320 screen the aspect ratio is 240/320 = 0.75; run places the camera at z =
		// 220.
		camera.setPerspective( 60.0f,((float)WIDTH)/HEIGHT,0.1f, 1000.0f);
		world.addChild(camera);
		world.setActiveCamera(camera);
		
		light = new Light();
		light.setMode(Light.AMBIENT);
		// An ambient light ignores position, so this translation only affects the omni and spot
		// modes chosen later.
		light.translate(0, 0, 60);
		world.addChild(light);
		
		background = new Background();
		
		// A load failure is swallowed, so the world still gets this Background, just without an
		// image.
		try{
			background.setImage(new Image2D(Image2D.RGB, Image.createImage( "/res/background.png")));
		}catch(Exception e){		
		}
		
		world.setBackground(background);
		
		loadButtonImages();
		
		new Thread(this).start();
	}
	
	/**
	 * Prints the scene tree with one tab per depth level, recursing by casting each child to
	 * Group; a non-Group child throws ClassCastException, which is caught, so leaves end the
	 * recursion.
	 */
	private void showWorld(Node n, boolean isWorld, int depth){
		Group g = null;

		if(isWorld){
			World w = (World) n;
			for(int i=0;i<w.getChildCount();i++){	
				for(int x=0;x<depth;x++) System.out.print("\t");
				System.out.println(i+" : "+w.getChild(i)+" UID="+w.getChild(i).getUserID());
				try{
					showWorld((Group)w.getChild(i), false, depth+1);
				}catch(Exception e){}
			}
		}else{
			g = (Group) n;
			for(int i=0;i<g.getChildCount();i++){	
				for(int x=0;x<depth;x++) System.out.print("\t");
				System.out.println(i+" : "+g.getChild(i)+" UID="+g.getChild(i).getUserID());
				try{
					showWorld((Group)g.getChild(i), false, depth+1);
				}catch(Exception e){}
			}	
		}
	}

	private void draw3D(Graphics graphics)
	{
		try
		{
			// Releasing in finally frees the target even if render throws, which keeps the next
			// frame's bindTarget from failing.
			g3d.bindTarget(graphics);	
			g3d.render(world);
		}
		finally
		{
			g3d.releaseTarget();
		}
	}
	
	private void draw2D(Graphics graphics)
	{		
		// Placed at the bottom corners, above the soft keys they stand for.
		graphics.drawImage(lightImage, 0, HEIGHT, 
                   		Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawImage(exitImage, WIDTH, HEIGHT, 
          			Graphics.BOTTOM | Graphics.RIGHT);
		// Anchor 0 is treated as TOP | LEFT.
		graphics.drawString(lightType,0,0,0);
	}
	
	private void loadButtonImages() 
	{
    		try
    		{
			lightImage = Image.createImage( "/res/light.png" );
			exitImage = Image.createImage( "/res/exit.png" );
		} 
		catch( Exception e ) 
		{
        	// failed to load one or more images
       		System.out.println( "Failed to load buttons");
				System.out.println(e);
		}
	}
	
	public void keyPressed( int keyCode )
	{
		switch( keyCode )
		{
	        	case -7: // right soft key: exit
			{
           		midlet.notifyDestroyed();
            	break;
			}
			case -6: // left soft key: cycle light mode
			{
				// Cycles 0 to 1 to 2 to 3, then 3 back to 0.
				lightIndex = lightIndex == 3?0:lightIndex + 1;

				switch( lightIndex )
				{
					case 0:
                	{
                		light.setMode( Light.AMBIENT  );
                		lightType = "Ambient Light";
                		break;
                	}
                	case 1:
                	{
                		light.setMode( Light.DIRECTIONAL  );
                		lightType = "Directional Light";
                		break;
                	}
                	case 2:
                	{
                		light.setMode( Light.OMNI  );
                		lightType = "Omni Light";
                		break;
                	}
                	case 3:
                	{
                		light.setMode( Light.SPOT  );
                		lightType = "Spot Light";
                		break;
                	}
			 	}
			 	break;
			}
		}
		
 	}
	
	/**
	 * Takes the bitmask from getKeyStates each frame; the else-if chain applies only the first
	 * match, in the order A, B, up, down, left, right, moving 2 units or turning 4 degrees per
	 * frame.
	 */
	public void keyDown(int key)
	{
		if ((key & GAME_A_PRESSED) != 0)
        {
        	group.translate(0,0,-2);
        }
		else if ((key & GAME_B_PRESSED) != 0)
        {
        	group.translate(0,0,2);
        }
				
		else if ((key & UP_PRESSED) != 0)			
        {
			group.postRotate(4,1,0,0);	
        }
        
    	else if ((key & DOWN_PRESSED) != 0)			
        {
        	group.postRotate(-4,1,0,0);	
        }
        else if( (key & LEFT_PRESSED) !=0 )
        {
        	group.postRotate(4,0,0,1);		
        }
        else if( (key & RIGHT_PRESSED) !=0 )
        {
        	group.postRotate(-4,0,0,1);		
        }
	}
			
	public void run()
	{
		int time = 0;
		Graphics graphics = getGraphics();
		Transform camTransform = new Transform();
		// Set once before the loop, so the camera stays 220 units along +z, facing the origin.
		camTransform.postTranslate(0,0, 220);
		camera.setTransform(camTransform);				
		
		while(true)
		{
			// Time steps 1000 per frame whatever the real elapsed time; after animate(35000) it
			// resets, so the next frame animates at 1000.
			time = time + 1000;
			group.animate(time);
			
			if(time >= 35000)
				time = 0;
				
			keyDown(getKeyStates());
			
			draw3D(graphics);
			draw2D(graphics);
			
			// Copies the off-screen buffer that draw3D and draw2D wrote into onto the display.
			flushGraphics();
			
			try{
				Thread.sleep(10);
			}catch(Exception ex){}
		}
	}
}
