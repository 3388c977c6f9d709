/*
 * Opens the exercise photo gallery on a chosen step and pages back and forth. It checks that the
 * pager shows each step's number and caption and keeps all three pages. shownPage finds the page
 * on screen by laying the pager out at a fixed size and matching a child's left edge to the scroll
 * position.
 */
package com.nornetia.ui.exercise;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nornetia.AppTestHelper;
import com.nornetia.R;
import com.nornetia.model.exercise.ExerciseHowTo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExercisePhotosGalleryActivityTest {

    @Test
    public void opensOnTheGivenPhotoAndKeepsEveryPhotoWhileSwiping() {
        ArrayList<ExerciseHowTo> howTo = new Gson().fromJson("[{\"caption\": \"Stand\"}, {\"caption\": \"Bend\"}, {\"caption\": \"Lift\"}]",
                new TypeToken<ArrayList<ExerciseHowTo>>() {}.getType());
        // Index 1 opens on the second of the three steps.
        ExercisePhotosGalleryActivity gallery = AppTestHelper.start(ExercisePhotosGalleryActivity.newInstance(howTo, 1));
        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals("Step 2 of 3\nBend\n", shownPage(pager));

        String[] expected = {"Step 1 of 3\nStand\n", "Step 2 of 3\nBend\n", "Step 3 of 3\nLift\n"};
        // Positions run forward and backward and jump from 2 to 0, so pages are rebuilt in both
        // directions; false makes setCurrentItem jump without animation.
        for (int position : new int[]{2, 1, 0, 1, 2, 0}) {
            pager.setCurrentItem(position, false);
            assertEquals(expected[position], shownPage(pager));
        }
        assertEquals(3, pager.getAdapter().getCount());
    }

    /**
     * @return the texts of the page that the pager shows
     */
    private static String shownPage(ViewPager pager) {
        // Measures and lays out the pager at 480 by 800 so its children get positions; without it
        // the left edges would not be set.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // for example, at position 2 with 480-wide pages and no margin, both are 960.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return AppTestHelper.viewText(pager.getChildAt(i));
            }
        }
        // Null when no child lines up, which fails the caller's equality check.
        return null;
    }
}
