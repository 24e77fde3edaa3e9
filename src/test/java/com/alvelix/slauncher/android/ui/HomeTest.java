package com.alvelix.slauncher.android.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.network.Connection;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends ServerCase {
    @Test
    public void profileShowsSignedInUser() throws Exception {
        call(h -> Connection.RegisterSgameAccount("player02", "secret", "", "", false, h));
        AlveLixHomeActivity home = Robolectric.buildActivity(AlveLixHomeActivity.class).setup().get();
        assertEquals("player02", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("0VXu", ((TextView) home.findViewById(R.id.tvProfileCash)).getText().toString());
    }
}
