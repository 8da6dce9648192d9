package com.alravan.jy;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.AppServer;

/**
 * The start command (README): starts the replacement server, launches the launcher activity through
 * the launcher intent, lets the program's own flow run, and for each screen it reaches prints the
 * texts it shows and writes target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start();
		try {
			Activity screen = AppHost.start(AppHost.launcherIntent());
			for (int n = 1; screen != null && n <= 8; n++) {
				AppHost.run(2000);
				String name = screen.getClass().getSimpleName();
				System.out.println("== screen " + n + ": " + name + "\n" + AppHost.texts(screen));
				AppHost.png(screen, new File("target/screens/" + n + "-" + name + ".png"));
				screen = AppHost.next(3000);
			}
		} finally {
			server.stop();
		}
	}
}
