/*
 * Runs the app in Robolectric with native graphics on a 360x640dp xhdpi screen, follows start-up
 * to MainActivity and waits for the home list to fill. It prints the title bar text, each menu
 * name with the selected one marked, and the title of each Strategy row. It then draws the window
 * into PNG files before and after opening the side menu.
 */
package com.brivafen.android.gamehelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.libs.App;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches the app from its launcher intent until MainActivity shows,
 * prints what the screen shows and saves screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.launch();
		MainActivity main = AppHost.follow(MainActivity.class, 60000);
		if (main == null) {
			throw new AssertionError("MainActivity did not show");
		}
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.def_pull_lv)).getRefreshableView();
		// The result of this wait is not asserted, so a list that never fills is still printed and
		// shot instead of failing the run.
		AppHost.idleUntil(() -> list.getAdapter().getCount() > 2, 30000);
		AppHost.idleUntil(() -> false, 3000); // the pictures
		System.out.println("title: " + ((TextView) main.findViewById(R.id.top_center_tv)).getText());
		for (Menu m : App.menus) {
			System.out.println("menu: " + m.getN_name() + (m.isSelect() ? "  (selected)" : ""));
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof Strategy) {
				System.out.println("row: " + ((Strategy) row).getA_title());
			}
		}
		shoot(main.getWindow().getDecorView(), "target/screen-main.png");
		main.showMenu();
		// Opening the menu gets half a second before the second shot is drawn.
		AppHost.idleUntil(() -> false, 500);
		shoot(main.getWindow().getDecorView(), "target/screen-menu.png");
	}

	/**
	 * Renders the view at its laid-out size into an ARGB_8888 bitmap and writes it as PNG. PNG is
	 * lossless, so the quality of 100 has no effect. The target folder must already exist, or
	 * FileOutputStream throws.
	 */
	private static void shoot(View view, String file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
