/*
 * Follows the launcher chain through LaunchApp.start and expects it to end on MainActivity. The
 * home list must hold six sizes, and the first name and desc views it finds must show the one-inch
 * size.
 */
package com.dalreno.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dalreno.idphoto.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToHomeShowingItsSizes() {
        Activity activity = LaunchApp.start();

        assertTrue(activity instanceof MainActivity);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());
        // findViewById returns the first match in depth-first order, so these labels come from the
        // earliest such views in the tree.
        assertEquals("一寸", TestSupport.text(activity, R.id.name));
        assertEquals("295*413px|25*35mm", TestSupport.text(activity, R.id.desc));
    }
}
