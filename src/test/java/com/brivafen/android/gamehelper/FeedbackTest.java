/*
 * Drives FeedBackActivity, built through AppHost. Text that is only spaces must raise a prompt
 * toast and send nothing; real text goes to the server and ends in a second toast. The toast count
 * links the two steps, so they must run in this order.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.brivafen.android.gamehelper.activity.FeedBackActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 11: feedback; empty text only asks for some, any text is sent (6001) and acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void emptyTextAsksAndTextIsSent() throws Exception {
		StandInServer.start();
		FeedBackActivity feedback = (FeedBackActivity) AppHost.build(
				new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
		EditText text = (EditText) feedback.findViewById(R.id.feel_et);

		// Whitespace alone must count as empty text.
		text.setText("   ");
		feedback.findViewById(R.id.submit_iv).performClick();
		assertEquals("说点什么吧!", ShadowToast.getTextOfLatestToast());
		// had it been sent, the server's refusal would show the "fause" dialog
		AppHost.idleUntil(() -> false, 1500);
		// After waiting 1.5 s there is still one toast and no dialog, which shows that nothing was
		// sent.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(ShadowDialog.getLatestDialog());

		text.setText("副本太难了");
		feedback.findViewById(R.id.submit_iv).performClick();
		// The count must reach 2: the earlier prompt plus the acknowledgement. It waits up to 20 s
		// for the request.
		assertTrue(AppHost.idleUntil(() -> ShadowToast.shownToastCount() == 2, 20000));
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}
}
