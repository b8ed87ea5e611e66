package com.mibetia.mathfun.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetia.mathfun.AppTest;
import com.mibetia.mathfun.R;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startShowsHomeWithTheServersGradeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScrollIndicatorView indicator = activity.findViewById(R.id.theme_tab_indicator);
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("一年级", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("三年级", ((TextView) tabs.getChildAt(2)).getText().toString());
    }
}
