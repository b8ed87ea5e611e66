/*
 * Robolectric tests of the main screen, run against the test server and preferences that AppTest
 * supplies. They cover the grade tabs filled from the server's grades, the start-up prompt, and
 * the tablet toolbar. The prompt's two buttons either open the help centre page or turn the prompt
 * off in the preferences. Each test builds a fresh MainActivity with setup(), so whether the
 * prompt appears depends on the show-help flag stored at that moment.
 */
package com.mibetia.mathfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetia.mathfun.AppTest;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.web.WebThemeActivity;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startShowsHomeWithTheServersGradeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScrollIndicatorView indicator = activity.findViewById(R.id.theme_tab_indicator);
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        // The tabs are added only after the grade list arrives, so the test waits for all three
        // instead of reading them straight after setup.
        waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("一年级", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("三年级", ((TextView) tabs.getChildAt(2)).getText().toString());
    }

    @Test
    public void thePhonePromptOpensTheHelpCentreOrIsNotShownAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The positive button should open the help page and leave the show-help flag set.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebThemeActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(server.url() + "/mooc/helps/funmath", help.getStringExtra("KEY_URL"));
        assertTrue(prefs.isShowHelp());

        // A second activity shows the prompt again and its negative button clears the flag.
        // reset() then forgets earlier dialogs, so the null check sees only what the third
        // activity shows.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(prefs.isShowHelp());
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onTabletsTheToolbarOpensTheHelpCentre() {
        // With the "xlarge-land" qualifier, tablet resources are used: the toolbar's child 0 holds
        // the title and child 1 the help control.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("趣味·数学探究馆", ((TextView) toolbar.getChildAt(0)).getText().toString());
        toolbar.getChildAt(1).performClick();
        assertEquals(server.url() + "/mooc/helps/funmath", shadowOf(activity).getNextStartedActivity().getStringExtra("KEY_URL"));
    }
}
