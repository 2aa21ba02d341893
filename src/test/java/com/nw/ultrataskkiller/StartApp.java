package com.nw.ultrataskkiller;

import android.app.Activity;
import android.os.Process;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the device for a few running apps, starts the launcher activity that the
 * manifest names, and prints what its screen shows. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Device.reset();
		Device.install("com.example.mail", "Mail", false, true);
		Device.install("com.example.music", "Music", false, true);
		Device.install("com.android.browser", "Browser", true, true);
		Device.run("com.example.mail", 2101, 10061, 18432);
		Device.run("com.example.music", 2102, 10062, 9650);
		Device.run("com.android.browser", 2103, 10063, 25210);
		Device.run("com.nw.ultrataskkiller", Process.myPid(), Process.myUid(), 6120);
		Device.setAvailableMemory(734003200L);

		Activity activity = Device.launch().get();

		ListView list = activity.findViewById(android.R.id.list);
		Device.waitFor(() -> list.getChildCount() > 0 && !Device.rows(list).toString().contains(" 0.0 M"));

		System.out.println(activity.getTitle());
		for (String row : Device.rows(list)) {
			System.out.println(row);
		}
		System.out.println("[" + ((Button) activity.findViewById(R.id.btnKill)).getText() + "]");
	}
}
