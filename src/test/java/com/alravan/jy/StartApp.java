package com.alravan.jy;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.alravan.jy.ui.HelpActivity;
import com.alravan.jy.ui.RegActivity;
import com.alravan.jy.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.AppServer;

/**
 * The start command (README): starts the replacement server, launches the launcher activity through
 * the launcher intent and lets the program's own flow run; where a screen waits for the user, it acts
 * as a new user would (turns the guide, registers tester1 / secret12). For each screen it prints the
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
				actAsNewUser(screen);
				screen = AppHost.next(10000);
			}
		} finally {
			server.stop();
		}
	}

	private static void actAsNewUser(Activity screen) {
		if (screen instanceof HelpActivity) {
			((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
			((HelpActivity) screen).onClick(null);
		} else if (screen instanceof StartActivity) {
			screen.findViewById(R.id.start_register).performClick();
		} else if (screen instanceof RegActivity) {
			((EditText) screen.findViewById(R.id.reg_account)).setText("tester1");
			((EditText) screen.findViewById(R.id.reg_password)).setText("secret12");
			((EditText) screen.findViewById(R.id.reg_nickname)).setText("Tester");
			((RegActivity) screen).onOptionsItemSelected(
					new com.actionbarsherlock.internal.view.menu.ActionMenuItem(screen, 0, R.id.menu_reg, 0, 0, ""));
		}
	}
}
