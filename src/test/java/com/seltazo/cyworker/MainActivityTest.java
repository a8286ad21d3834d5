/*
 * Opens the main screen directly with a given user type in its intent and checks which fragment
 * fills the container. Type 2 must give the designer fragment and type 3 the foreman fragment,
 * each with a recycler of six tiles.
 */
package com.seltazo.cyworker;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.seltazo.cyworker.activity.MainActivity;
import com.seltazo.cyworker.fragment.DesignerMainFragment;
import com.seltazo.cyworker.fragment.ForemanMainFragment;
import com.tc.utils.extra.Extra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds the intent against the Robolectric application and runs the full setup lifecycle, so
     * the fragment is attached before the lookups.
     */
    private static MainActivity open(int userType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Extra.USER_TYPE, userType);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void designerSeesDesignerTiles() {
        MainActivity activity = open(2);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof DesignerMainFragment);
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.fragment_designer_main_recycler);
        // The count comes from the adapter rather than laid-out children, so it does not depend on
        // how many tiles fit on the simulated screen.
        assertEquals(6, tiles.getAdapter().getItemCount());
    }

    @Test
    public void foremanSeesForemanTiles() {
        MainActivity activity = open(3);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof ForemanMainFragment);
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.fragment_foreman_main_recycler);
        assertEquals(6, tiles.getAdapter().getItemCount());
    }
}
